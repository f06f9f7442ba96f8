package cn.com.drararel.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe checks on collections and number parsing.
 */
public class ListUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean containsKey(Map<?, ?> map, Object key) {
        return map != null && map.containsKey(key);
    }

    /**
     * Parses text as an int; empty or malformed text gives 0.
     */
    public static int toInt(String text) {
        return toInt(text, 0);
    }

    /**
     * Parses text as an int; empty or malformed text gives defaultValue.
     */
    public static int toInt(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Parses text as a long; empty or malformed text gives 0.
     */
    public static long parseNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The tag value sent with a card: the trimmed tag, "" when there is none.
     */
    public static String toTagValue(String tag) {
        return TextUtils.isEmpty(tag) ? "" : tag.trim();
    }
}
