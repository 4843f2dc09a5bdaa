package com.melleria.sdk.framework.activitylife;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that records every activity created and not yet destroyed while registered with the
 * Application, and forwards each lifecycle callback to an optional outside monitor.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Filled in onActivityCreated and emptied in onActivityDestroyed, so only activities created
     * after register() appear here.
     */
    private volatile List<Activity> mActivitys = new ArrayList<>();

    private IActivityLifecycle mOutsideLifecycle;


    /**
     * Holder class: INSTANCE is built the first time getInstance() touches it.
     */
    private static class Instance {
        public static ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
    }

    private ActivityLifecycleManager() {

    }

    public static ActivityLifecycleManager getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * 关闭activityStack中所有的activity
     */
    public void finishAllActivity() {
        // finish() only asks each activity to close; it leaves the list in onActivityDestroyed,
        // not here.
        if (mActivitys.size() > 0) {
            for (Activity activity : mActivitys) {
                activity.finish();
            }
        }
    }

    public void registerOutsideLifecycleMonitor(IActivityLifecycle monitor) {
        // A null monitor is ignored and keeps the current one; a non-null monitor replaces the
        // previous one.
        if (monitor != null) {
            mOutsideLifecycle = monitor;
        }
    }

    /**
     * 注册生命周期的监听
     *
     * @param application
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        // The monitor gets register(application) only if it was set before this call; one set
        // later still receives the forwarded callbacks, which check the field at call time.
        if (mOutsideLifecycle != null) {
            this.mOutsideLifecycle.register(application);
        }
    }

    /**
     * 解除生命周期的监听
     *
     * @param application
     */
    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        // Same rule as register(): only a monitor present now is told to unregister.
        if (mOutsideLifecycle != null) {
            this.mOutsideLifecycle.unRegister(application);
        }
    }

    /**
     * Called after {@link Activity#onCreate(Bundle)} has been called.  You
     * can use this to instantiate user interface or inspect the created state.
     *
     * @param activity           the activity whose state
     * @param savedInstanceState The Bundle containing the last {@link Activity#onSaveInstanceState}
     *                           information associated with the activity. <b>Note: this may be
     *                           null.</b>
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Recorded before the monitor is told, so the activity is already in the list when the
        // monitor sees it.
        mActivitys.add(activity);
        if (this.mOutsideLifecycle != null) {
            this.mOutsideLifecycle.onActivityCreated(activity, savedInstanceState);
        }
    }

    /**
     * Called after {@link Activity#onStart()} has been called.  You can use
     * this to impact user interface, but usually not in a way that you need to
     * inspect the state of the activity.
     *
     * @param activity the activity whose state
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (this.mOutsideLifecycle != null) {
            this.mOutsideLifecycle.onActivityStarted(activity);
        }
    }

    /**
     * Called after {@link Activity#onResume()} has been called.  You can use
     * this to impact user interface, but usually not in a way that you need to
     * inspect the state of the activity.
     *
     * @param activity the activity whose state
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (this.mOutsideLifecycle != null) {
            this.mOutsideLifecycle.onActivityResumed(activity);
        }
    }

    /**
     * Called before {@link Activity#onPause()} has been called.
     *
     * @param activity the activity whose state
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (this.mOutsideLifecycle != null) {
            this.mOutsideLifecycle.onActivityPaused(activity);
        }
    }

    /**
     * Called before {@link Activity#onStop()}  has been called.
     *
     * @param activity the activity whose state
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (this.mOutsideLifecycle != null) {
            this.mOutsideLifecycle.onActivityStopped(activity);
        }
    }

    /**
     * Called after {@link Activity#onSaveInstanceState(Bundle)} has been called.
     *
     * @param activity           the activity whose state
     * @param savedInstanceState The Bundle containing the last {@link Activity#onSaveInstanceState}
     *                           information associated with the activity. <b>Note: this may be
     *                           null.</b>
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
        if (this.mOutsideLifecycle != null) {
            this.mOutsideLifecycle.onActivitySaveInstanceState(activity, savedInstanceState);
        }
    }

    /**
     * Called after {@link Activity#onDestroy()} has been called.
     *
     * @param activity the activity whose state
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed by equals(); an activity never added leaves the list unchanged.
        mActivitys.remove(activity);
        if (this.mOutsideLifecycle != null) {
            this.mOutsideLifecycle.onActivityDestroyed(activity);
        }
    }
}
