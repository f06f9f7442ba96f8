/*
 * Reads subscription status and end time from the "slate_user" file shared with PreferenceHelper,
 * and answers as unsubscribed whenever PreferenceHelper has no user, so values left behind after a
 * logout read as "0" and 0.
 */
package cn.com.drararel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's subscription (book) state, kept beside the user in SharedPreferences.
 */
public class UserDataHelper {
    private static final String PREF_NAME = "slate_user";
    private static final String KEY_BOOK_STATUS = "book_status";
    private static final String KEY_BOOK_END_TIME = "book_end_time";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 订阅状态，"1"为已订阅；未登录时为"0"
     */
    public static String getBookStatus(Context context) {
        // The login check comes first because saveUser(null) removes only the user key and leaves
        // the book keys stored.
        if (PreferenceHelper.getUser(context) == null) {
            return "0";
        }
        return getPrefs(context).getString(KEY_BOOK_STATUS, "0");
    }

    /**
     * 订阅到期时间，没有到期时间时为0
     */
    public static long getBookEndTime(Context context) {
        if (PreferenceHelper.getUser(context) == null) {
            return 0;
        }
        return getPrefs(context).getLong(KEY_BOOK_END_TIME, 0);
    }
}
