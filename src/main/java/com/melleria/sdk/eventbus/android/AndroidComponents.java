package com.melleria.sdk.eventbus.android;

/**
 * The Android parts the bus uses: a logger and the main thread.
 */
public abstract class AndroidComponents {

    public final AndroidLogger logger;
    public final DefaultAndroidMainThreadSupport defaultMainThreadSupport;

    public AndroidComponents(AndroidLogger logger, DefaultAndroidMainThreadSupport defaultMainThreadSupport) {
        this.logger = logger;
        this.defaultMainThreadSupport = defaultMainThreadSupport;
    }
}
