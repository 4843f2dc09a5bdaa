/*
 * Reports network connectivity changes as an analytics event while a tracked Activity is alive. As
 * a lifecycle observer, onCreate stores the Activity weakly and registers a
 * ConnectivityManager.NetworkCallback for internet-capable networks. onDestroy unregisters that
 * callback if the Activity can still be reached. Callback events and NetworkChangeReceiver all end
 * in netWorkStatusReport, which reads the current network type from NetUtil and sends it through
 * ShushuLogHelper.
 */
package com.melleria.sdk.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.melleria.sdk.framework.activitylife.AndroidLifeObserverAdapter;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.log.MLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 网络连接变动辅助类<br>
 */

public class NetStateChanageHelper extends AndroidLifeObserverAdapter {

    /**
     * Weak, so this long-lived singleton does not keep the Activity from being collected;
     * onDestroy can only unregister while the reference still resolves.
     */
    private WeakReference<Activity> mActivity;

    public static String TAG = "NetStateChanageHelper";

    public static class NetStateChanageHelperHolder {
        private static final NetStateChanageHelper INSTANCE = new NetStateChanageHelper();
    }

    public static NetStateChanageHelper getInstance() {
        return NetStateChanageHelperHolder.INSTANCE;
    }


    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // The cast requires an Activity context; any other Context type throws ClassCastException.
        this.mActivity = new WeakReference<Activity>((Activity) context);
        startReceiver(this.mActivity.get());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the Activity has already been collected, nothing is unregistered here.
        if (mActivity != null && mActivity.get() != null) {
            stopReceiver(this.mActivity.get());
        }
    }


    private NetworkChangeReceiver mNetworkChangeReceiver;

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            netWorkStatusReport(context);
        }
    }

    public void startReceiver(Context context) {
        MLog.i(TAG, "注册netWrokCallback");
        registerNetworkCallback(context);
    }

    public void stopReceiver(Context context) {
        MLog.i(TAG, "取消注册网络状态接收器");
        // Each unregister step runs only if its object was created; the context must be the one
        // used for registration.
        if (mNetworkChangeReceiver != null) {
            context.unregisterReceiver(mNetworkChangeReceiver);
        }
        if (mNetworkCallback != null) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            conn.unregisterNetworkCallback(mNetworkCallback);
        }
    }

    /**
     * Assigned on each registerNetworkCallback; stopReceiver uses it to unregister.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    private void registerNetworkCallback(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        // The callback captures the context passed in (the Activity), and the reports use it.
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                MLog.i(TAG, "onAvailable>" + network);
                // Reports each time a matching network becomes available, which includes a network
                // already connected when the callback is registered.
                netWorkStatusReport(context);
            }

            @Override
            public void onLost(Network network) {
                // onLost fires per network, so reporting only when NetUtil sees no connection
                // avoids a report when, for example, Wi-Fi drops but mobile data is still up.
                if (!NetUtil.isConnected(context)) {
                    MLog.i(TAG, "网络断开上报");
                    netWorkStatusReport(context);
                }
            }

        };
        connectivityManager.registerNetworkCallback(request, mNetworkCallback);
    }

    private void registerNetworkReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        context.registerReceiver(mNetworkChangeReceiver, filter);
    }

    private void netWorkStatusReport(Context context) {
        String netWorkType = NetUtil.getNetworkType(context);
        MLog.i(TAG, "获取到网络类型》" + netWorkType);
        Map<String, String> paramEntityMap = new HashMap<>();
        // Sends event "init_ltsdk" with a JSON body such as
        // {"element_name":"network_status_changed","network_status":<type>}, where the type is
        // whatever NetUtil.getNetworkType returns.
        paramEntityMap.put("element_name", "network_status_changed");
        paramEntityMap.put("network_status", netWorkType);
        ShushuLogHelper.getInstance().sdkReport("init_ltsdk", GsonUtils.toJson(paramEntityMap), null);
    }
}
