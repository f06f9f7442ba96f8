/*
 * Removes data older than seven days. clear computes one cutoff time and passes it both to the
 * cached-response table and to a recursive sweep of the app's cache directory, so both use the
 * same boundary.
 */
package cn.com.obrafen.support;

import android.content.Context;

import cn.com.obrafen.data.dao.CacheDb;

import java.io.File;

/**
 * 清除过期的接口缓存和缓存文件
 */
public class CacheCleaner {
    // 缓存保留7天
    private static final long KEEP_TIME = 7L * 24 * 60 * 60 * 1000;
    private final Context context;

    public CacheCleaner(Context context) {
        this.context = context;
    }

    public void clear() {
        // For example, at now = 1,000,000,000,000 ms the cutoff is 1,000,000,000,000 − 604,800,000
        // = 999,395,200,000 ms.
        long before = System.currentTimeMillis() - KEEP_TIME;
        CacheDb.getInstance(context).deleteBefore(before);
        deleteFiles(context.getCacheDir(), before);
    }

    private void deleteFiles(File dir, long before) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        // Directories are walked but never deleted. Only files last modified before the cutoff are
        // removed, and a failed delete is ignored.
        for (File file : files) {
            if (file.isDirectory())
                deleteFiles(file, before);
            else if (file.lastModified() < before)
                file.delete();
        }
    }
}
