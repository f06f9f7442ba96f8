/*
 * Supplies EasyPhotos with Glide-based image loading through one lazily created shared instance.
 * Photos and animated GIFs fade in with a cross-fade. GIFs can be shown as a still image by
 * loading them as bitmaps, and getCacheBitmap loads a bitmap synchronously.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public class GlideImageLoader implements com.huantansheng.easyphotos.engine.ImageEngine {
    public static GlideImageLoader instance;

    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        com.bumptech.glide.Glide.with(context).load(uri).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, Uri uri, ImageView imageView) {
        com.bumptech.glide.Glide.with(context).asBitmap().load(uri).into(imageView);
    }

    @Override
    public void loadGif(Context context, Uri uri, ImageView imageView) {
        com.bumptech.glide.Glide.with(context).asGif().load(uri).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, Uri path, int maxWidth, int maxHeight) throws Exception {

        // submit(...).get() blocks the calling thread until Glide finishes, so this must not run
        // on the main thread; a failed load comes out as the thrown exception.
        return com.bumptech.glide.Glide.with(context).asBitmap().load(path).submit(maxWidth, maxHeight).get();
    }
}
