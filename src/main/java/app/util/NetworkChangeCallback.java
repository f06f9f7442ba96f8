package app.util;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * @file NetworkChangeCallback.java
 * @brief an API for network callback handling
 */

public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

    /**
     * To be called when a network is first connected;
     * @param network The network
     */
    @Override
    public void onAvailable(Network network) {
        // Only logs here. The event is posted from onCapabilitiesChanged once the network is
        // validated.
        super.onAvailable(network);
        LogUtils.logObject("网络已连接");
    }
    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // This callback can fire many times for one network, so "NetWorkConnect" may be posted
        // more than once per connection.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            // Wi-Fi is tested before cellular, so a network with both transports is logged as
            // Wi-Fi.
            if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                LogUtils.logObject("wifi已经连接");
            } else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                LogUtils.logObject("数据流量已经连接");
            } else {
                LogUtils.logObject("其他网络");
            }
            EventBusUtils.post("NetWorkConnect");
        }
    }

    /**
     * When the network is lost
     * @param network The network
     */
    @Override
    public void onLost(Network network) {
        super.onLost(network);
        LogUtils.logObject("网络已断开");
    }
}
