/*
 * Wraps the Universal Image Loader singleton with one set of display options that caches every
 * image in memory and on disk and honours EXIF orientation. Loads and cache lookups go through
 * getLoader, which initialises the singleton with the default configuration if nothing did so
 * before. Async loads report to an ImageLoadCallback through CallbackListener, which on success
 * builds a nine-patch drawable when the bitmap carries a chunk and reads the cached file's bytes
 * back from disk. getCachedBitmap and getCachedFile use the caches only and never start a network
 * request.
 */
package cn.com.drararel.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import cn.com.drararel.listener.ImageLoadCallback;

/**
 * Loads images from the network into views or callbacks through Universal Image Loader, keeping
 * each in the memory and the disk cache. When the application has not configured the loader, the
 * default configuration is used on first use.
 */
public class SlateImageLoader {
    private final Context context;
    /**
     * Shared by every request; considerExifParams rotates JPEGs by their EXIF orientation.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    public SlateImageLoader(Context context) {
        // Only the application Context is kept, so the loader holds no Activity.
        this.context = context.getApplicationContext();
    }

    private ImageLoader getLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        // The library throws if used before init; a configuration set up earlier elsewhere is left
        // as it is.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        return loader;
    }

    /**
     * 加载图片，结果交给callback
     */
    public void loadImage(String url, ImageLoadCallback callback) {
        getLoader().loadImage(url, options, new CallbackListener(callback));
    }

    /**
     * 加载图片到view：ImageView显示为图片，其他view显示为背景
     */
    public void loadImage(View view, String url) {
        if (view instanceof ImageView) {
            getLoader().displayImage(url, (ImageView) view, options);
        } else if (view != null) {
            final View target = view;
            // Other views get the image as their background through a listener without a callback
            // whose completion is overridden; a null view loads nothing.
            getLoader().loadImage(url, options, new CallbackListener(null) {
                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                    // Only completion is overridden; failure and cancel reach the base listener,
                    // which does nothing because its callback is null.
                    target.setBackgroundDrawable(new BitmapDrawable(target.getResources(), bitmap));
                }
            });
        }
    }

    /**
     * 按指定大小加载图片到imageView；width或height为0时使用view的大小
     */
    public void loadImage(ImageView imageView, String url, int width, int height,
                          ImageLoadCallback callback) {
        // Example: 200x0 gives no ImageSize, so the view's size is used; 200x150 decodes the image
        // to fit 200x150.
        ImageSize size = (width > 0 && height > 0) ? new ImageSize(width, height) : null;
        getLoader().displayImage(url, new ImageViewAware(imageView), options, size,
                new CallbackListener(callback), null);
    }

    /**
     * 从内存或磁盘缓存中取图片，不访问网络；没有缓存时返回null
     */
    public Bitmap getCachedBitmap(String url) {
        if (url == null) {
            return null;
        }
        ImageLoader loader = getLoader();
        // Memory-cache keys include the target size, so every cached size of this url is found and
        // the first is returned.
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                loader.getMemoryCache());
        if (!cached.isEmpty()) {
            return cached.get(0);
        }
        File file = getCachedFile(url);
        // The disk file is decoded at full size on the calling thread; the result is null when the
        // file is not a decodable image.
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * 同步加载图片（先缓存后网络），失败时返回null。会阻塞当前线程，不能在主线程调用
     */
    public Bitmap loadBitmap(String url) {
        if (url == null) {
            return null;
        }
        // Uses the shared options, so a synchronously loaded image is cached like the async ones.
        return getLoader().loadImageSync(url, options);
    }

    /**
     * The disk-cache file of url, or null when it has not been loaded.
     */
    public File getCachedFile(String url) {
        if (url == null) {
            return null;
        }
        DiskCache diskCache = getLoader().getDiskCache();
        // With no disk cache configured, the lookup yields null rather than an exception.
        File file = diskCache == null ? null : diskCache.get(url);
        // A cache entry whose file no longer exists counts as not loaded.
        return file != null && file.exists() ? file : null;
    }

    /**
     * 清除内存缓存
     */
    public void clearMemoryCache() {
        // Checks init directly instead of calling getLoader, so clearing never initialises the
        // library only to clear an empty cache.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    /**
     * Reads the whole disk-cache file for url into memory; null when it is not cached or an I/O
     * error occurs.
     */
    private byte[] readCachedBytes(String url) {
        File file = getCachedFile(url);
        if (file == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked for, so this loops until the buffer
            // is full or the stream ends.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally so the stream is released on success and on failure.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passes UIL's events to an ImageLoadCallback; a null callback is allowed.
     */
    private class CallbackListener implements ImageLoadingListener {
        private final ImageLoadCallback callback;

        CallbackListener(ImageLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (callback != null) {
                callback.onLoadStart();
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (callback != null) {
                callback.onLoadFailed();
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            // Without a callback there is nothing to report, so the nine-patch check and the file
            // read are skipped too.
            if (callback == null) {
                return;
            }
            // A null bitmap is reported as a failure, so onLoadSuccess never receives null.
            if (bitmap == null) {
                callback.onLoadFailed();
                return;
            }
            NinePatchDrawable patch = null;
            byte[] chunk = bitmap.getNinePatchChunk();
            // Only a bitmap carrying a valid nine-patch chunk gets a drawable; its padding is an
            // empty Rect.
            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                patch = new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(),
                        null);
            }
            // The file is read on the same thread that delivers the callback; the bytes are null
            // when the image is not on disk.
            callback.onLoadSuccess(bitmap, patch, readCachedBytes(imageUri));
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // Cancellation counts as a failure, so after onLoadStart the callback still hears how
            // the load ended.
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    }
}
