package cn.com.drararel.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given in milliseconds.
 */
public class DateFormatter {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    /**
     * @param pattern a SimpleDateFormat pattern; "" gives yyyy-MM-dd
     */
    public static String format(long millis, String pattern) {
        String p = TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern;
        return new SimpleDateFormat(p, Locale.CHINA).format(new Date(millis));
    }

    /**
     * The date as yyyy-MM-dd.
     */
    public static String format(long millis) {
        return format(millis, DEFAULT_PATTERN);
    }
}
