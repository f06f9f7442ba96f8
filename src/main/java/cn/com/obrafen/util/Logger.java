/*
 * Writes info-level log lines under one fixed tag, printing a null message as "null".
 */
package cn.com.obrafen.util;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    private static final String TAG = "slate";

    public static void log(String msg) {
        Log.i(TAG, msg == null ? "null" : msg);
    }
}
