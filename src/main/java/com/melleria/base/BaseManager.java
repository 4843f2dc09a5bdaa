/*
 * Wires up the SDK once per process and then acts as its shared entry point. initialize sets up
 * logging, the local database, the plugin framework with its scanned scopes and lifecycle
 * callbacks, and the default HTTP timeouts. Config lookups, the plugin router and log exporters
 * pass straight through to the framework classes. The host registers its main Activity here and
 * forwards activity events to the shared lifecycle handler, and release undoes the framework
 * setup.
 */
package com.melleria.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.melleria.base.core.ActivityLifecycle;
import com.melleria.base.core.MelleriaDatabase;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.config.delegate.ConfigData;
import com.melleria.sdk.framework.plug.IRouter;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.http.HttpClient;
import com.melleria.sdk.log.Exporter;
import com.melleria.sdk.log.MLog;

import java.lang.ref.WeakReference;

public class BaseManager {

    /**
     * The JVM initializes this holder only on the first getInstance call, which gives one lazily
     * created, thread-safe instance without locking.
     */
    private static final class BaseManagerHolder {
        private static final BaseManager INSTANCE = new BaseManager();
    }
    /**
     * Held weakly so this singleton does not keep a destroyed Activity alive.
     */
    private  WeakReference<Activity> mActivity;
    private Application mContext;

    private String mFuncPatch;

    private BaseManager(){}

    public static BaseManager getInstance() {
        return BaseManagerHolder.INSTANCE;
    }

    public void initialize(Application context, String[] funcBothScope){
        this.mContext = context;

        // Logging is set up first and in its own try, so a logging setup failure is reported but
        // does not stop the rest of initialization.
        try {
            MLog.init(context)
                    .showThreadInfo(true)
                    .logPriority(1)
                    .methodCount(5)
                    .printToLogcat(true)
                    .simpleMode(true);
        }catch (Exception e){
            MLog.e(e);
        }

        MelleriaDatabase.init(mContext);
        // The framework must be initialized before scope scanning and before the callback
        // registration that release later undoes.
        BaseFramework.getInstance().initialize(context);
        BaseFramework.getInstance().scanFuncOrPLugPathScope(funcBothScope);
        BaseFramework.getInstance().registerActivityLifecycleCallbacks(context, ActivityLifecycle.getInstance());
        HttpClient.getDefault().setConnectTimeOut(DEFAULT_CONNECT_TIMEOUT);
        HttpClient.getDefault().setReadTimeOut(DEFAULT_READ_TIMEOUT);

    }

    public IRouter getSDKFuncService(){
        return PlugRouter.getRouter();
    }

    public<T> T getConfigInfo(Class<T> tClass){
       return BaseFramework.getInstance().getConfig(tClass);
    }

    public void registerConfigData(ConfigData configData){
        BaseFramework.getInstance().registerConfigData(configData);
    }


    public void addLogMonitor(Exporter apiExporter){
        MLog.addExporter(apiExporter);
    }

    public Context getHostContext(){
        return mContext;
    }

    public void registerActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public Activity getMainActivity(){
        return mActivity == null ? null : mActivity.get();
    }

    /**
     * These are forwarded by hand because Application-level activity lifecycle callbacks do not
     * deliver results, configuration changes or permission results.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityLifecycle.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ActivityLifecycle.getInstance().onConfigurationChanged(activity, newConfig);
    }
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ActivityLifecycle.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Uses mContext from initialize; the first exception skips the remaining steps, so a failed
     * cancelAll leaves the callbacks registered.
     */
    public void release(){
        try {
            Log.e("matl", "=============资源释放===========");
            HttpClient.getDefault().cancelAll();
            BaseFramework.getInstance().unRegisterActivityLifecycleCallbacks(mContext);
            BaseFramework.getInstance().shutDownSystem();
        }catch (Exception e){
            MLog.e(e);
        }
    }

    public static final int DEFAULT_READ_TIMEOUT = 5000;
    public static final int DEFAULT_CONNECT_TIMEOUT = 5000;
}
