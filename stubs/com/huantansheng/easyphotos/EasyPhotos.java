// Stand-in for EasyPhotos' com.huantansheng.easyphotos.EasyPhotos (the library is not served
// here): createAlbum gives the builder whose start() opens the picker; the picked photos come back
// to onActivityResult as a parcelable list of Photo under RESULT_PHOTOS.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }
}
