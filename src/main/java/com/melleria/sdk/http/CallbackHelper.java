/*
 * Delivers HTTP call results and download progress to callbacks on the thread each request asks
 * for. BACKGROUND requests get the callback directly on the calling thread. Any other setting has
 * it posted to the Android main thread. The three methods share this dispatch and one handler, and
 * each catches and logs anything the callback throws, so errors in callback code never reach the
 * network code.
 */
package com.melleria.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.melleria.sdk.log.MLog;

public class CallbackHelper {
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     */
    public static Handler sHandler = new Handler(Looper.getMainLooper());

    public static void onFailure(final Call call, final Throwable e, final Callback callback) {
        // With no callback there is nothing to deliver and the result is dropped silently.
        if(callback == null) return;
        LTThread callBackThread = call.request().getCallBackThread();
        // Any value other than BACKGROUND, including null, falls through to the main-thread
        // branch.
        if(LTThread.BACKGROUND == callBackThread) {
            try {
                callback.onFailure(call, e);
            } catch (Throwable throwable) {
                MLog.e("callback onFailure failed", throwable);
            }
        } else {
            // Posting is asynchronous: this method returns before the callback runs, and the
            // callback sees the same call and error objects later.
            sHandler.post(()->{
                try {
                    callback.onFailure(call, e);
                } catch (Throwable throwable) {
                    MLog.e("callback onFailure failed", throwable);
                }
            });
        }
    }

    public static void onResponse(final Call call, final Response response, final Callback callback) {
        if(callback == null) return;
        LTThread callBackThread = call.request().getCallBackThread();
        if(LTThread.BACKGROUND == callBackThread) {
            try {
                callback.onResponse(call, response);
            } catch (Throwable throwable) {
                MLog.e("callback onResponse failed", throwable);
            }
        } else {
            sHandler.post(()->{
                try {
                    callback.onResponse(call, response);
                } catch (Throwable throwable) {
                    MLog.e("callback onResponse failed", throwable);
                }
            });
        }
    }

    /**
     * Progress values are passed to the callback unchanged; the call is used only to read which
     * thread the request asked for.
     */
    public static void onProgress(Call call, int id, long current, long total, boolean isCancel, DownloadCallback callback) {
        if(callback == null) return;
        LTThread callBackThread = call.request().getCallBackThread();
        if(LTThread.BACKGROUND == callBackThread) {
            try {
                callback.onProgress(id, current, total, isCancel);
            } catch (Throwable throwable) {
                MLog.e("callback onProgress failed", throwable);
            }
        } else {
            sHandler.post(()->{
                try {
                    callback.onProgress(id, current, total, isCancel);
                } catch (Throwable throwable) {
                    MLog.e("callback onProgress failed", throwable);
                }
            });
        }
    }
}
