package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App information helpers.
 */
public class AppUtils {

    /**
     * The versionName of this app, or "" when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
