/*
 * Holds process-wide SDK state in a lazily created singleton: the host context, the registered
 * config data and a path-scope array, each stored as given without checks. It forwards activity
 * lifecycle registration to ActivityLifecycleManager. It can also end the app by finishing
 * activities, removing its tasks and exiting the process.
 */
package com.melleria.sdk.framework;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.melleria.sdk.framework.activitylife.ActivityLifecycleManager;
import com.melleria.sdk.framework.activitylife.IActivityLifecycle;
import com.melleria.sdk.framework.config.delegate.ConfigData;
import com.melleria.sdk.framework.config.delegate.ConfigDelegate;

import java.util.List;

public class BaseFramework {
    private Context mContext;
    private ConfigData mConfigData;
    private String[] mFuncOrPLugPathScope;
    /**
     * The nested holder class loads on the first getInstance call, and the JVM runs its
     * initialization once, so concurrent first calls get the same instance.
     */
    private static class Holder{
        private static final BaseFramework INSTANCE = new BaseFramework();
    }
    private BaseFramework(){
    }
    public static BaseFramework getInstance(){
        return Holder.INSTANCE;
    }
    /**
     * Must be called before shutDownSystem, which reads the application context from this field.
     */
    public void initialize(Context context){
        mContext = context;
    }
    public Context getHostContext(){
        return mContext;
    }
    public void registerConfigData(ConfigData configData){
        mConfigData = configData;
    }
    public ConfigData requestConfigData(){
        return mConfigData;
    }
    /**
     * Each call delegates to ConfigDelegate; nothing is cached here.
     */
    public <T> T getConfig(Class<T> clz){
       return ConfigDelegate.getInstanse().create(clz);
    }
    public void scanFuncOrPLugPathScope(String[] paths){
        mFuncOrPLugPathScope = paths;
    }
    public String[] getFuncOrPLugPathScope(){
        return mFuncOrPLugPathScope;
    }
    public void registerActivityLifecycleCallbacks(Application application){
        registerActivityLifecycleCallbacks(application,null);
    }

    /**
     * The outside monitor, which the one-argument overload sets to null, is registered before the
     * application callbacks.
     */
    public void registerActivityLifecycleCallbacks(Application application , IActivityLifecycle lifecycle){
        ActivityLifecycleManager.getInstance().registerOutsideLifecycleMonitor(lifecycle);
        ActivityLifecycleManager.getInstance().register(application);
    }
    public void unRegisterActivityLifecycleCallbacks(Application application){
        ActivityLifecycleManager.getInstance().unRegister(application);
    }
    /**
     * Order matters: activities are finished and task entries removed first, because
     * System.exit(0) ends the process and nothing after it runs.
     */
    public void shutDownSystem(){
        ActivityLifecycleManager.getInstance().finishAllActivity();
        final ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.AppTask> recentTaskList = activityManager.getAppTasks();
        for(ActivityManager.AppTask task : recentTaskList){
            task.finishAndRemoveTask();
        }
        System.exit(0);
    }
}
