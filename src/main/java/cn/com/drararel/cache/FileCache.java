package cn.com.drararel.cache;

import java.io.File;

import cn.com.drararel.image.SlateImageLoader;

/**
 * Local copies of downloaded files, such as advert pictures, kept in the image loader's disk
 * cache.
 */
public class FileCache {
    private final SlateImageLoader imageLoader;

    public FileCache(SlateImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * 获取url对应的本地文件，未下载时返回null
     */
    public File getFile(String url) {
        return imageLoader.getCachedFile(url);
    }
}
