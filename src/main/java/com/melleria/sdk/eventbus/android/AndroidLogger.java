package com.melleria.sdk.eventbus.android;

import android.util.Log;

/**
 * Writes the bus's messages to logcat under one tag.
 */
public class AndroidLogger {

    private final String tag;

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    public void log(String msg, Throwable th) {
        Log.w(tag, msg, th);
    }
}
