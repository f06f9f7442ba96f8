/*
 * Keeps two one-way flags in a private preferences file: whether first-launch setup has run, and
 * whether the download count was reported. Each flag reads false until its setter stores true, and
 * nothing here clears either one.
 */
package cn.com.obrafen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用状态标记
 */
public class PreferenceUtil {
    private static final String PREFS_NAME = "slate_state";
    private static final String KEY_INITIALIZED = "initialized";
    private static final String KEY_DOWNLOAD_REPORTED = "download_reported";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 首次启动的初始化是否已完成
     */
    public static boolean hasInitialized(Context context) {
        return getPrefs(context).getBoolean(KEY_INITIALIZED, false);
    }

    public static void setInitialized(Context context) {
        // commit writes synchronously and returns only after the write, so the flag is stored
        // before the caller goes on.
        getPrefs(context).edit().putBoolean(KEY_INITIALIZED, true).commit();
    }

    /**
     * 下载统计是否已上报
     */
    public static boolean isDownloadReported(Context context) {
        return getPrefs(context).getBoolean(KEY_DOWNLOAD_REPORTED, false);
    }

    public static void setDownloadReported(Context context) {
        getPrefs(context).edit().putBoolean(KEY_DOWNLOAD_REPORTED, true).commit();
    }
}
