package cn.com.drararel.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;

/**
 * Progress of one image load. The calls arrive on the main thread.
 */
public interface ImageLoadCallback {
    void onLoadStart();

    /**
     * @param bitmap  the decoded image
     * @param patch   a nine-patch drawable when the image carries a nine-patch chunk, else null
     * @param bytes   the image file as cached on disk, or null when it is not on disk
     */
    void onLoadSuccess(Bitmap bitmap, NinePatchDrawable patch, byte[] bytes);

    void onLoadFailed();
}
