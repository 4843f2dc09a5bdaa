/*
 * Reports analytics events through a plugin router, using the ThinkingData plugin when the router
 * supports it and a fallback report plugin otherwise. Event values are serialized to JSON and sent
 * asynchronously, and an optional callback gets the result, or false on error. onAppStart keeps a
 * launch counter in shared preferences and sends an activation event on the first launch and a
 * start event on every launch.
 */
package com.melleria.base.manager;

import android.app.Application;
import android.util.Log;

import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EventManager {

    /**
     * Preferences key for the launch counter, which holds the number the next launch will report.
     */
    private static final String KEY_START_TIMES = "sdk_key_start_times";

    /**
     * The holder class delays building the singleton until sharedInstance is first called.
     */
    private static class SingletonHolder {
        private static final EventManager INSTANCE = new EventManager();
    }

    public static EventManager sharedInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static final String TAG = "EventManager";

    public static final String PLUGIN_THINKING_DATA = "ThinkingDataPlugin";

    private boolean hasThinkingDataPlugin = false;

    private EventManager() {
        hasThinkingDataPlugin = PlugRouter.getRouter()
                .isSupportPlug(PLUGIN_THINKING_DATA);
        MLog.d(TAG, "hasThinkingDataPlugin=" + hasThinkingDataPlugin);
    }

    public void onAppStart(Application application) {
        // Returns 1 on the first launch because nothing is stored yet.
        int startTimes = getStartTimes();
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("startTimes", startTimes);
        Locale locale = Locale.getDefault();
        eventValues.put("sysLang", locale.getLanguage() + "-" + locale.getCountry());
        // One map serves both events, and overwriting eventDesc afterwards is harmless because
        // track builds the JSON before it returns.
        if (startTimes == 1) {
            eventValues.put("eventDesc", "首次启动激活");
            track("init_active", eventValues);
        }
        eventValues.put("eventDesc", "游戏启动");
        track("init_sdkgame_start", eventValues);
        // Saved only after tracking, so a launch that reported 1 stores 2 for the next launch.
        SPUtils.put(KEY_START_TIMES, startTimes + 1);
    }

    public int getStartTimes() {
        return SPUtils.getInt(KEY_START_TIMES, 1);
    }

    public void track(final String eventName) {
        track(eventName, null);
    }

    public void track(final String eventName, final Map<String, Object> eventValues) {
        track(eventName, eventValues, null);
    }

    public void track(final String eventName, final Map<String, Object> eventValues,final SingleCall callback) {
        Log.d(TAG, "track eventName=" + eventName + " eventValues=" + eventValues);
        String pluginName;
        // Whenever the router lacks ThinkingData support, the fallback report plugin is used.
        if (!PlugRouter.getRouter().isSupportPlug(PLUGIN_THINKING_DATA)) {
            pluginName = "ShushuReportPlugin";
        } else {
            pluginName = PLUGIN_THINKING_DATA;
        }
        // A null map is sent as an empty string, not as JSON.
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
            @Override
            public void onComplete(Object result, Object... args) {
                if (callback != null) {
                    callback.call(result);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    // A failure reaches the callback as false, not as a result object.
                    callback.call(false);
                }
            }
        }, pluginName, "sdkReport", eventName, eventValues == null ? "" : GsonUtils.toJson(eventValues));
    }

}
