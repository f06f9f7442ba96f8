/*
 * Holds a process-wide memory cache of bitmaps sized in bytes, plus a disk folder "images" in the
 * cache directory. getInstance returns the shared object, and init must run before either is used,
 * since both fields are null until then.
 */
package cn.com.obrafen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * 图片缓存: bitmaps in memory (an eighth of the heap) and files in the cache dir.
 */
public class ImageCache {
    private static ImageCache instance;
    private LruCache<String, Bitmap> memoryCache;
    private File diskCacheDir;

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public void init(Context context) {
        // maxMemory and sizeOf both count bytes, so the limit is one eighth of the heap: a 256 MB
        // heap allows 32 MB of bitmaps.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // The folder lies under getCacheDir, so CacheCleaner's sweep also deletes images not
        // modified for seven days.
        diskCacheDir = new File(context.getCacheDir(), "images");
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
    }
}
