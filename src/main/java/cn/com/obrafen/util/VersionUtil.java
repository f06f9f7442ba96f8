/*
 * Lazily creates one shared instance and reads this app's installed version code and version name
 * from the package manager.
 */
package cn.com.obrafen.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 版本信息
 */
public class VersionUtil {
    private static VersionUtil instance;

    /**
     * synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized VersionUtil getInstance() {
        if (instance == null) {
            instance = new VersionUtil();
        }
        return instance;
    }

    /**
     * {versionCode, versionName}; {"0", ""} when the package can't be read.
     */
    public String[] getVersionInfo(Context context) {
        // These defaults stay in place if the lookup throws, so callers always get two non-null
        // strings.
        String[] info = new String[] { "0", "" };
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            info[0] = String.valueOf(pi.versionCode);
            info[1] = pi.versionName == null ? "" : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }
}
