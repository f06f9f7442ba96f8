package cn.com.drararel.util;

import android.util.Log;

/**
 * Debug log of the Slate modules.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
