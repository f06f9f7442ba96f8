package app.util;

import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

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
        PrettyFormatStrategy logger = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag("LogHttpInfo")
                .build();
        // The level check ignores level and tag. It returns the flag captured here, so changing it
        // means calling initLogger again.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter(logger) {
            @Override
            public boolean isLoggable(int level, @Nullable String tag) {
                return log;
            }
        });
    }
    public static void logInfo(String text) {
        Logger.i(text, new Object[0]);
    }
    public static void logMessage(String text) {
        Logger.json(text);
    }
    public static void logError(String errorName, Throwable e) {
        Logger.w(errorName + "\uff1a" + (e != null ? e.toString() : "null"));
    }
    public static void logObject(String text) {
        Logger.d((Object) text);
    }
    public static void logException(String errorName, Throwable e) {
        Logger.e(e, errorName);
    }
}
