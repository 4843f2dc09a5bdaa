/*
 * Derives connectivity and transport type from the capabilities of the active network. Both public
 * methods go through one lookup, so they apply the same rule. A missing ConnectivityManager and
 * null capabilities both count as no network.
 */
package com.melleria.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * 网络状态
 */
public class NetUtil {

    private static NetworkCapabilities getCapabilities(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager short-circuits to null, so callers test only one value for "no network".
        return manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
    }

    /**
     * Connected when there is an active (default) network.
     */
    public static boolean isConnected(Context context) {
        return getCapabilities(context) != null;
    }

    /**
     * @return "WIFI", "MOBILE", "ETHERNET", "OTHER" for another transport, or "NONE"
     */
    public static String getNetworkType(Context context) {
        NetworkCapabilities capabilities = getCapabilities(context);
        if (capabilities == null) {
            return "NONE";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "MOBILE";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ETHERNET";
        }
        return "OTHER";
    }
}
