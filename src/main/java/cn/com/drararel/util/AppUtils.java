/*
 * Static helpers that answer device and session questions fresh on each call, with nothing cached.
 * The uid and token helpers read the saved user through PreferenceHelper and turn a missing user
 * or value into "". The device helpers query connectivity, the screen size class, package info,
 * ANDROID_ID and whether a su binary exists.
 */
package cn.com.drararel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.File;

import cn.com.drararel.model.UserData;

/**
 * Device and logged-in user helpers.
 */
public class AppUtils {

    /**
     * 登录用户的id，未登录时为""
     */
    public static String getUid(Context context) {
        UserData user = PreferenceHelper.getUser(context);
        // Covers both cases: no saved user at all, and a saved user whose uid is null.
        return user == null || user.getUid() == null ? "" : user.getUid();
    }

    /**
     * 登录用户的token，未登录时为""
     */
    public static String getToken(Context context) {
        UserData user = PreferenceHelper.getUser(context);
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service, the network counts as unavailable.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Reports only that the active network is connected, not that a server can be reached.
        return info != null && info.isConnected();
    }

    /**
     * Screens of the large size class and above count as tablets.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits; LARGE and XLARGE pass, while SMALL and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 应用版本名称，读取失败时为""
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // versionName is null when the manifest sets none, so "" is returned in its place.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The device's ANDROID_ID, "" when there is none.
     */
    public static String getAndroidToken(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 设备是否已root：系统目录中存在su
     */
    public static boolean isRooted() {
        // Only these fixed paths are checked, and the first one that exists returns true.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
                "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
