// Stand-in for Unity LevelPlay's entry point (com.unity3d.mediation.LevelPlay, not available here): a
// mediation with one app on its dashboard, whose one rewarded ad unit always fills. It keeps the consent
// and metadata it is given, answers init on the main thread, and hands each shown ad's impression to the
// impression listeners. It fetches nothing.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LevelPlay {
    /** The dashboard: app key, and its rewarded ad units with their default placement. */
    static final String APP_KEY = "m71levelplay";
    public static final Map<String, String> REWARDED_UNITS = Map.of("m71_rewarded", "DefaultRewardedVideo");

    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    static volatile String initializedAppKey;
    private static volatile Boolean consent;
    private static final Map<String, String> metaData = new ConcurrentHashMap<>();
    private static final List<LevelPlayImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();

    public static void setConsent(boolean hasConsent) {
        consent = hasConsent;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void launchTestSuite(Context context) {
        Log.i("LevelPlay", "test suite: app key " + initializedAppKey + ", rewarded units " + REWARDED_UNITS.keySet()
                + ", consent " + consent + ", metadata " + metaData);
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        String appKey = request.appKey;
        MAIN.post(() -> {
            if (APP_KEY.equals(appKey)) {
                initializedAppKey = appKey;
                listener.onInitSuccess(new LevelPlayConfiguration(appKey));
            } else {
                listener.onInitFailed(new LevelPlayInitError(2010, "App key not valid: " + appKey));
            }
        });
    }

    public static boolean isInitialized() {
        return initializedAppKey != null;
    }

    public static void impression(LevelPlayImpressionData data) {
        for (LevelPlayImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(data);
        }
    }
}
