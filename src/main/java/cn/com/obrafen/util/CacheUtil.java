/*
 * Stores reading and playback preferences in the private SharedPreferences file "slate_settings".
 * Font size and layout are also kept in static fields that are filled on first read and updated by
 * each setter, so later reads skip the file. clear resets only these copies, so the next getter
 * rereads the stored value. Each setter writes with commit and blocks until the value is on disk.
 */
package cn.com.obrafen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 阅读及播放设置
 */
public class CacheUtil {
    private static final String PREFS_NAME = "slate_settings";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_LAYOUT_SETTING = "layout_setting";
    private static final String KEY_AUTO_LOOP = "auto_loop";
    private static final String KEY_WIFI_AUTO_VIDEO = "wifi_auto_video";
    private static final String KEY_AUTO_FLAG = "auto_flag";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    // 字号及版式在内存中的副本, -1 until read
    private static int fontSize = -1;
    private static int layoutSetting = -1;

    /**
     * The system keeps one SharedPreferences object per name in a process, so the getters and
     * setters all see each other's writes.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 字号 1-5, 默认 2
     */
    public static int getFontSize(Context context) {
        if (fontSize == -1) {
            // The default 2 applies only when the file holds no value; the result then stays
            // cached until clear.
            fontSize = getPrefs(context).getInt(KEY_FONT_SIZE, 2);
        }
        return fontSize;
    }

    public static void setFontSize(Context context, int size) {
        // The memory copy is set first, so the next get returns the new size. commit runs
        // synchronously on the calling thread.
        fontSize = size;
        getPrefs(context).edit().putInt(KEY_FONT_SIZE, size).commit();
    }

    /**
     * 版式 1-5, 默认 3
     */
    public static int getLayoutSetting(Context context) {
        if (layoutSetting == -1) {
            layoutSetting = getPrefs(context).getInt(KEY_LAYOUT_SETTING, 3);
        }
        return layoutSetting;
    }

    public static void setLayoutSetting(Context context, int setting) {
        layoutSetting = setting;
        getPrefs(context).edit().putInt(KEY_LAYOUT_SETTING, setting).commit();
    }

    /**
     * 清除内存中的副本; the stored values stay.
     */
    public static void clear() {
        fontSize = -1;
        layoutSetting = -1;
    }

    /**
     * 焦点图自动轮播
     */
    public static boolean isAutoLoop(Context context) {
        // Defaults to true, so auto-loop stays on until it is turned off.
        return getPrefs(context).getBoolean(KEY_AUTO_LOOP, true);
    }

    public static void setAutoLoop(Context context, boolean autoLoop) {
        getPrefs(context).edit().putBoolean(KEY_AUTO_LOOP, autoLoop).commit();
    }

    /**
     * WiFi下自动播放视频
     */
    public static boolean isWifiAutoVideo(Context context) {
        return getPrefs(context).getBoolean(KEY_WIFI_AUTO_VIDEO, true);
    }

    public static void setWifiAutoVideo(Context context, boolean autoVideo) {
        getPrefs(context).edit().putBoolean(KEY_WIFI_AUTO_VIDEO, autoVideo)
                .commit();
    }

    /**
     * Reads true when the key is absent; this class has no setter for it.
     */
    public static boolean getAutoFlag(Context context) {
        return getPrefs(context).getBoolean(KEY_AUTO_FLAG, true);
    }

    /**
     * 是否首次启动
     */
    public static boolean isFirstLaunch(Context context) {
        // Stays true until setFirstLaunched writes false; nothing in this class sets it back.
        return getPrefs(context).getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunched(Context context) {
        getPrefs(context).edit().putBoolean(KEY_FIRST_LAUNCH, false).commit();
    }
}
