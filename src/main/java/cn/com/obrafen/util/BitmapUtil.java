/*
 * Decodes a raw resource into a Bitmap at 2 bytes per pixel instead of the default 4, and closes
 * the stream whether or not decoding succeeds.
 */
package cn.com.obrafen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * 以省内存的方式读取本地资源图片
     */
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 has no alpha channel, so transparent areas of the image come out opaque.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // decodeStream returns null when the data cannot be decoded, and that null is returned
            // to the caller.
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
