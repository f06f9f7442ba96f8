package app.util;

import androidx.annotation.Nullable;

import d.o.a.a_2;
import d.o.a.j_2;
import d.o.a.l;

/**
 * @file       LogUtils.java
 * @brief      Wrapper for the logging library
 */

public class LogUtils {
    /**
     * Initializing Logger
     * @param log if set to true, all the LogUtils will show. Else none of them will show
     */
    public static void initLogger(boolean log) {
        l logger = l.a()
                .a(false)
                .a(0)
                .b(7)
                .a("LogHttpInfo")
                .a();
        // The level check ignores level and tag. It returns the flag captured here, so changing it
        // means calling initLogger again.
        j_2.a(new a_2(logger) {
            @Override
            public boolean a(int level, @Nullable String tag) {
                return log;
            }
        });
    }
    public static void logInfo(String text) {
        j_2.c(text, new Object[0]);
    }
    public static void logMessage(String text) {
        j_2.a(text);
    }
    public static void logError(String errorName, Throwable e) {
        j_2.e(errorName + "\uff1a" + (e != null ? e.toString() : "null"));
    }
    public static void logObject(String text) {
        j_2.a((Object) text);
    }
    public static void logException(String errorName, Throwable e) {
        j_2.a(e, errorName);
    }
}
