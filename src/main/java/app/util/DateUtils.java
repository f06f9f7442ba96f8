/*
 * Formats second-based timestamps, given as strings, into clock or month-day-clock text in the
 * default time zone. currentTimestamp, unlike the formatters' inputs, is in milliseconds.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static final DateUtils instance = new DateUtils();

    public static DateUtils getInstance() {
        return instance;
    }

    // timestamp is given in seconds
    public static String formatTime(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // parseInt throws on text that is not an int. Casting to long before multiplying by 1000
        // keeps large second counts such as 1700000000 from overflowing.
        int time = Integer.parseInt(timestamp);
        return sdf.format(new Date(((long) time) * 1000));
    }

    // timestamp is given in seconds
    public static String formatMonthDayTime(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd  HH:mm");
        int time = Integer.parseInt(timestamp);
        return sdf.format(new Date(((long) time) * 1000));
    }

    public static String currentTimestamp(){
        return String.valueOf(System.currentTimeMillis());
    }
}
