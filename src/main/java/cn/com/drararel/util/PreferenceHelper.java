/*
 * Keeps login and flag values in the "slate_user" SharedPreferences file, the same file
 * UserDataHelper reads its subscription keys from. The user is stored as one Gson JSON string, so
 * every user change reads it with getUser, edits the object and writes the whole string back with
 * saveUser. Pay and special-issue flags are strings that count as set only when "1" and default to
 * "0". Privacy agreement stores both the latest agreed version and a separate flag for each
 * version.
 */
package cn.com.drararel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import cn.com.drararel.model.UserData;

/**
 * Values kept in SharedPreferences: the logged-in user, the pay and special-issue flags, and the
 * privacy-statement version the user agreed to.
 */
public class PreferenceHelper {
    private static final String PREF_NAME = "slate_user";
    private static final String KEY_USER = "login_user";
    private static final String KEY_PAY_STATUS = "pay_status";
    private static final String KEY_TEKAN_FLAG = "tekan_flag";
    private static final String KEY_PRIVACY_VERSION = "privacy_version";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed_";

    /**
     * Goes through the application context, so any Context, an Activity included, reaches the same
     * file.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 获取登录用户，未登录时返回null
     */
    public static UserData getUser(Context context) {
        // The empty default means a missing key and a removed user both read as not logged in.
        String json = getPrefs(context).getString(KEY_USER, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存登录用户；user为null时清除登录状态
     */
    public static void saveUser(Context context, UserData user) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, new Gson().toJson(user));
        }
        // commit writes synchronously, so a getUser right after this sees the new value.
        editor.commit();
    }

    /**
     * Updates the nickname and avatar of the saved user. Nothing is saved when no user is logged
     * in.
     */
    public static void saveUserInfo(Context context, String nickname, String avatarUrl) {
        // Read-modify-write: every field of the saved user other than nickname and avatar is kept.
        UserData user = getUser(context);
        if (user == null) {
            return;
        }
        user.setNickname(nickname);
        user.setAvatarUrl(avatarUrl);
        saveUser(context, user);
    }

    /**
     * Saves the account name and token of the login; a user is created when none is saved yet.
     */
    public static void saveLoginInfo(Context context, String userName, String token) {
        UserData user = getUser(context);
        if (user == null) {
            user = new UserData();
        }
        user.setUserName(userName);
        user.setToken(token);
        saveUser(context, user);
    }

    /**
     * 获取绑定的微博id，未登录或未绑定时返回null
     */
    public static String getWeiboId(Context context) {
        UserData user = getUser(context);
        if (user == null || TextUtils.isEmpty(user.getSinaUid())) {
            return null;
        }
        return user.getSinaUid();
    }

    /**
     * 付费状态，"1"为已付费
     */
    public static String getPayStatus(Context context) {
        return getPrefs(context).getString(KEY_PAY_STATUS, "0");
    }

    /**
     * 特刊标志，"1"为可阅读特刊
     */
    public static String getTekanFlag(Context context) {
        return getPrefs(context).getString(KEY_TEKAN_FLAG, "0");
    }

    /**
     * 用户同意过的隐私声明版本，未同意过时为0
     */
    public static int getPrivacyVersion(Context context) {
        return getPrefs(context).getInt(KEY_PRIVACY_VERSION, 0);
    }

    /**
     * The key is the prefix plus the number, e.g. version 3 reads "privacy_agreed_3"; agreeing to
     * 2 and later to 3 leaves both flags true while getPrivacyVersion returns 3.
     */
    public static boolean isPrivacyAgreed(Context context, int version) {
        return getPrefs(context).getBoolean(KEY_PRIVACY_AGREED + version, false);
    }

    public static void savePrivacyAgreed(Context context, int version) {
        getPrefs(context).edit().putInt(KEY_PRIVACY_VERSION, version)
                .putBoolean(KEY_PRIVACY_AGREED + version, true).commit();
    }
}
