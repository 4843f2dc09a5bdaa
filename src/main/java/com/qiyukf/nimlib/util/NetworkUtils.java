/*
 * Reports which kind of network the device is on by asking the connectivity service for its active
 * network; a missing context, service or active network gives -1.
 */
package com.qiyukf.nimlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    /** ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE, ...), -1 without one. */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }
}
