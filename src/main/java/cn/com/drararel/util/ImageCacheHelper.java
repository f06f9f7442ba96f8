package cn.com.drararel.util;

import java.io.File;

import cn.com.drararel.SlateApplication;

/**
 * Paths of images that the image loader has cached on disk.
 */
public class ImageCacheHelper {

    /**
     * 获取已缓存图片的本地路径，未缓存时返回""
     */
    public static String getCachePath(String url) {
        File file = SlateApplication.fileCache == null ? null
                : SlateApplication.fileCache.getFile(url);
        return file == null ? "" : file.getAbsolutePath();
    }
}
