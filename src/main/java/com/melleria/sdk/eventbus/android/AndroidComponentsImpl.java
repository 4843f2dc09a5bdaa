/*
 * Gives the parent class an AndroidLogger built with "EventBus" and a
 * DefaultAndroidMainThreadSupport.
 */
package com.melleria.sdk.eventbus.android;

public class AndroidComponentsImpl extends AndroidComponents {
    public AndroidComponentsImpl() {
        super(new AndroidLogger("EventBus"), new DefaultAndroidMainThreadSupport());
    }
}
