package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public class GlideImageLoader implements d.j.a.f.a_2 {
    public static GlideImageLoader instance;

    /**
     * Double-checked creation; every later call returns the same instance.
     */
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
    public void b(Context context, Uri uri, ImageView imageView) {
        d.d.a.b_2.e(context).a(uri).a(d.d.a.p.r.f.c_2.d()).a(imageView);
    }

    @Override
    public void c(Context context, Uri uri, ImageView imageView) {
        d.d.a.b_2.e(context).c().a(uri).a(imageView);
    }

    @Override
    public void a(Context context, Uri uri, ImageView imageView) {
        d.d.a.b_2.e(context).f().a(uri).a(d.d.a.p.r.f.c_2.d()).a(imageView);
    }

    /**
     * Declared to throw any exception, so callers must handle a failed load themselves.
     */
    @Override
    public Bitmap a(Context context, Uri path, int maxWidth, int maxHeight) throws Exception {

        return (Bitmap) d.d.a.b_2.e(context).c().a(path).f(maxWidth, maxHeight).get();
    }
}
