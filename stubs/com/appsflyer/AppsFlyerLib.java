// Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLib (af-android-sdk, not to be had here): takes
// the key, consent and events it is given, logs them and keeps the events for the runner and
// tests; nothing is sent, and no conversion data ever arrives.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Every event logged, as "name {key=value, ...}", in order. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private final String uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debug) {
        Log.i(TAG, "setDebugLog " + debug);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init " + devKey);
        return this;
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void start(Context context) {
        Log.i(TAG, "start");
    }

    public void setConsentData(AppsFlyerConsent consent) {
        Log.i(TAG, "setConsentData " + consent);
    }

    public void enableTCFDataCollection(boolean enable) {
        Log.i(TAG, "enableTCFDataCollection " + enable);
    }

    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        String line = name + " " + (values == null ? "{}" : new TreeMap<>(values));
        events.add(line);
        Log.i(TAG, "logEvent " + line);
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
