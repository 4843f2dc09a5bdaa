package com.melleria.sdk.eventbus.android;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells whether the caller is on the main thread and queues work on the main looper.
 */
public class DefaultAndroidMainThreadSupport {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
