package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @file StringListUtils.java
 * @brief Helper util for splitting and joining list as string
 */

public class StringListUtils {
    /**
     * Split a comma-separated string into an arraylist
     * @param s String to be split
     * @return the list of strings as arraylist
     */
    public static ArrayList<String> splitToList(String s) {
        ArrayList<String> list = new ArrayList<>();
        // split drops trailing empty items, so "a,,b," gives [a, "", b], and "" gives a list with
        // one empty string. Items are not trimmed. Null input throws.
        String[] split = s.split(",");
        Collections.addAll(list, split);
        return list;
    }

    /**
     * Join the list of string in arraylist to single string
     * @param list List of strings
     * @return Single string of list of strings with "," as a separator
     */
    public static String join(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            // Each item is trimmed, so [" a", "b "] gives "a,b". A null item throws.
            builder.append(s.trim()).append(",");
        }
        if (builder.length() == 0) {
            return "";
        }
        // Drops the trailing comma. An empty list returns "" from the check above.
        return builder.substring(0, builder.length() - 1);
    }
}
