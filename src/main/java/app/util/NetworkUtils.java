package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * @file NetworkUtils.java
 * @brief Helper class for networking needs
 */

public class NetworkUtils {

    public static final int TRANSPORT_CELLULAR = 0;
    public static final int TRANSPORT_WIFI = 1;

    /**
     * The public constructor always throws, so the class is used only through its static members.
     */
    public NetworkUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Check if the device is connected to internet
     * @param context Context of the device
     * @return true if it is connected to internet, false otherwise
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23+, any capabilities on the active network count as connected. Whether
                // the network actually reaches the internet is not checked here.
                return cm.getNetworkCapabilities(cm.getActiveNetwork()) != null;
            } else {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                return ni != null && ni.isConnected();
            }
        } else {
            // A toast is shown only when the service is missing. A device that is merely offline
            // gets false with no toast.
            ToastUtils.showToast(context, "请检查网络!");
            return false;
        }
    }

    /**
     * Check if it is connected to the wifi
     * @param context Context of the device
     * @return true if it is connected to wifi, false otherwise
     */
    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if(capabilities != null) {
                    // Wi-Fi is checked first, so a network that reports both transports counts as
                    // Wi-Fi. A network with neither transport gives false.
                    if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return false;
                    }

                }
                return false;
            } else {
                NetworkInfo wifiNi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNi = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Before API 23 this asks about the Wi-Fi network directly, whether or not it is
                // the active network.
                return ((wifiNi != null) && (wifiNi.isConnected()));
            }
        } else {
            return false;
        }
    }
}
