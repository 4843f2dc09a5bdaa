/*
 * Filters Android activity lifecycle callbacks down to the single main activity and relays them to
 * AndroidLifeSubject. register must run first: it reads the main activity's class name from the
 * application meta-data into mMainActivity, which every callback then compares against
 * activity.getComponentName().getClassName(). Creation hands the activity to BaseManager before
 * AndroidLifeSubject hears onCreate, and destruction notifies AndroidLifeSubject before calling
 * BaseManager.release. The three public forwarding methods at the end are not framework callbacks;
 * the main activity has to call them from its own overrides.
 */
package com.melleria.base.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melleria.base.BaseManager;
import com.melleria.sdk.framework.activitylife.AndroidLifeSubject;
import com.melleria.sdk.framework.activitylife.IActivityLifecycle;
import com.melleria.sdk.log.MLog;

/**
 * Singleton that forwards lifecycle events to AndroidLifeSubject for one activity only. That
 * activity is named in the MELLERIA_MAIN_ACTIVITY meta-data, and events from every other activity
 * are ignored.
 */
public class ActivityLifecycle implements IActivityLifecycle {

    // 主activity
    private String mMainActivity;

    private ActivityLifecycle() {

    }

    /**
     * Holder class: the JVM creates INSTANCE the first time getInstance touches it, so the
     * singleton is built lazily and class initialisation guards it across threads.
     */
    private static class Instance {
        public static ActivityLifecycle INSTANCE = new ActivityLifecycle();
    }

    public static ActivityLifecycle getInstance() {
        return Instance.INSTANCE;
    }

    @Override
    public void register(Application application) {
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA);
            String mainActivity = appInfo.metaData.getString("MELLERIA_MAIN_ACTIVITY");
            // A missing or empty MELLERIA_MAIN_ACTIVITY throws a RuntimeException; the catch below
            // handles only NameNotFoundException, so this exception reaches the caller of
            // register.
            if (mainActivity == null || mainActivity.isEmpty()) {
                throw new RuntimeException("未声明主activity,请检查是否在application节点下～");
            } else {
                mMainActivity = mainActivity;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On this path only a log is written and mMainActivity stays null, while every later
            // callback needs it non-null because each one calls mMainActivity.equals; register has
            // to succeed before the first lifecycle event.
            MLog.e("请检查是否声明了主activity：", e);
        }
    }

    @Override
    public void unRegister(Application application) {

    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The comparison uses the fully qualified class name, so the meta-data value must be
        // written the same way, for example com.example.app.MainActivity rather than
        // .MainActivity.
        if (mMainActivity.equals(activity.getComponentName().getClassName())) {
            BaseManager.getInstance().registerActivity(activity);
            AndroidLifeSubject.getInstance().onCreate(activity);
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mMainActivity.equals(activity.getComponentName().getClassName())) {
            AndroidLifeSubject.getInstance().onStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mMainActivity.equals(activity.getComponentName().getClassName())) {
            AndroidLifeSubject.getInstance().onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mMainActivity.equals(activity.getComponentName().getClassName())) {
            AndroidLifeSubject.getInstance().onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mMainActivity.equals(activity.getComponentName().getClassName())) {
            AndroidLifeSubject.getInstance().onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mMainActivity.equals(activity.getComponentName().getClassName())) {
            // Observers are told about destruction before BaseManager.release runs, the reverse of
            // the order used in onActivityCreated.
            AndroidLifeSubject.getInstance().onDestroy();
            BaseManager.getInstance().release();
        }
    }

    /**
     * Unlike the filtered callbacks above, a call made for any other activity throws instead of
     * being ignored; the main activity must pass itself in from its own onActivityResult.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (!mMainActivity.equals(activity.getComponentName().getClassName())) {
            throw new RuntimeException("This method must be called in the corresponding method in the main activity!");
        }
        AndroidLifeSubject.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!mMainActivity.equals(activity.getComponentName().getClassName())) {
            throw new RuntimeException("This method must be called in the corresponding method in the main activity!");
        }
        AndroidLifeSubject.getInstance().onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!mMainActivity.equals(activity.getComponentName().getClassName())) {
            throw new RuntimeException("This method must be called in the corresponding method in the main activity!");
        }
        AndroidLifeSubject.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
