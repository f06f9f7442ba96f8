// Stand-in for EasyPhotos' com.huantansheng.easyphotos.Builder.AlbumBuilder (the library is not
// served here): start(requestCode) opens EasyPhotosActivity for a result, as the library does.
// The stand-in takes no camera shots, so the FileProvider authority is not used.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {

    private final Activity activity;

    public AlbumBuilder(Activity activity) {
        this.activity = activity;
    }

    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(new Intent(activity, EasyPhotosActivity.class), requestCode);
    }
}
