package com.melleria.sdk.framework.activitylife;

import android.app.Application;

/**
 * Activity callbacks plus the hooks run when the monitor is registered with or removed from the
 * Application.
 */
public interface IActivityLifecycle extends Application.ActivityLifecycleCallbacks {

    void register(Application application);

    void unRegister(Application application);
}
