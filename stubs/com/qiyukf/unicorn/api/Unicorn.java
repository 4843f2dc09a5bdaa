// Stand-in for the Qiyu customer-service SDK's entry point (com.qiyukf.unicorn.api.Unicorn, not available
// here): it keeps the app key, options, visitor, language and listeners at the stand-in desk
// (com.qiyukf.unicorn.ServiceDesk) and opens the stand-in service screen. It connects to nothing.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.ServiceDesk;
import com.qiyukf.unicorn.api.msg.OnPushMessageListener;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

public class Unicorn {
    private static boolean initialized;

    public static boolean config(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        ServiceDesk.appKey = appKey;
        ServiceDesk.options = options;
        return appKey != null && !appKey.isEmpty();
    }

    public static void initSdk() {
        initialized = ServiceDesk.appKey != null && !ServiceDesk.appKey.isEmpty();
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        ServiceDesk.visitor = userInfo;
        return true;
    }

    /** Answers on the main thread: set, or 408 when the SDK was never set up with an app key. */
    public static boolean setUserInfo(YSFUserInfo userInfo, RequestCallback<Void> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                callback.onFailed(408);
                return;
            }
            ServiceDesk.visitor = userInfo;
            callback.onSuccess(null);
        });
        return initialized;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        intent.putExtra(ServiceMessageActivity.TITLE, title);
        intent.putExtra(ServiceMessageActivity.SOURCE, source);
        context.startActivity(intent);
    }

    public static void addPushMessageListener(OnPushMessageListener listener) {
        ServiceDesk.pushListeners.add(listener);
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            ServiceDesk.unreadListeners.add(listener);
        } else {
            ServiceDesk.unreadListeners.remove(listener);
        }
    }

    public static void toggleNotification(boolean on) {
        ServiceDesk.notification = on;
    }

    public static void setLocalLanguage(String language, String area) {
        ServiceDesk.language = area == null || area.isEmpty() ? language : language + "-" + area;
    }
}
