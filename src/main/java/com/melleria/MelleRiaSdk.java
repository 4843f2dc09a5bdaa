/*
 * Static entry point that the game calls. initApplication sets up the base manager, plugin
 * packages, config fetching, key-value storage, log export and the plugin router, tracks
 * init_start, and registers a hook that tracks init_complete with the elapsed time. A flag set at
 * the very end gates setEnv, so initApplication must run first. The other methods forward Activity
 * callbacks to the base manager or call plugins by name through the router, and turn synchronous
 * results into strings.
 */
package com.melleria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.melleria.base.BaseManager;
import com.melleria.base.manager.EventManager;
import com.melleria.base.task.ConfigRequest;
import com.melleria.base.utils.PropertiesUtil;
import com.melleria.base.utils.SPUtils;
import com.melleria.overseas.DataReportExporter;
import com.melleria.overseas.PlugExecuteResult;
import com.melleria.overseas.login.LoginHelper;
import com.melleria.sdk.env.EnvStatesManager;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.intercept.InterceptDepatch;
import com.melleria.sdk.framework.plug.IRouter;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.framework.utils.ApkUtils;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.log.Exporter;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.manager.RegionManager;
import com.melleria.sdk.utils.DeviceInfoHelper;
import com.melleria.sdk.utils.HttpHeaderHelper;
import com.melleria.sdk.utils.NetStateChanageHelper;
import com.melleria.sdk.utils.NetUtil;
import com.melleria.sdk.utils.ShushuLogHelper;
import com.melleria.sdk.webview.WebViewManager;

import java.util.HashMap;
import java.util.Map;

public class MelleRiaSdk {
    /**
     * Set only as the last step of initApplication, so it stays false if any earlier step throws.
     */
    private static boolean sInit=false;

    /**
     * SDK初始化
     * 初始化SDK的个功能模块
     */
    public static void initApplication(Application application) {
        // Package prefixes passed, together with the application, to the base manager's initialize
        // call.
        String[] pluginCompPaths = {
                "com.melleria.overseas.channel",
                "com.melleria.overseas.func",
                "com.melleria.sdk.plug"
        };
        BaseManager.getInstance().initialize(application,pluginCompPaths);
        // Start timestamp in milliseconds, which the init_complete hook later subtracts from the
        // current time.
        SdkConfigManager.getInstance().setInitTime(System.currentTimeMillis());

        PropertiesUtil.defaultProperties(application);
        // 配置文件的拉取
        ConfigRequest.getInstance().init(application);

        SPUtils.init(application);
        SPUtils.syncKvToSp("oversea_policy_tags_file");
        SPUtils.syncKvToSp("melleria_guest_user_info");
        // 初始化HeadHelper
        HttpHeaderHelper.getInstance().addStaticPublicHeader();

        MLog.addExporter(new DataReportExporter());

        PlugRouter.getRouter().registerPlugExecuteResultListener(new PlugExecuteResult());
        // Computed once and used both to choose the extra router setup below and as the flag for
        // the two-argument call.
        boolean isMainProcess = ApkUtils.isMainProcess(application);
        try {
            // Any exception from logging the process name is swallowed, so it cannot stop
            // initialization.
            MLog.d("isMainProcess:"+isMainProcess+" processName:"+ApkUtils.getProcessName());
        }catch (Exception e) {
        }

        // Only the main process gets the single-argument router setup, while every process gets
        // the two-argument call, which runs second in the main process.
        if(isMainProcess)
        {
            PlugRouter.getRouter().initOnApplication(application);
        }

        PlugRouter.getRouter().initOnApplication(application,isMainProcess);



        EventManager.sharedInstance().onAppStart(application);
        // The init_start event carries the initial language code and the current network type, and
        // passes no callback.
        Map<String,Object> params = new HashMap<>();
        params.put("language", SdkConfigManager.getInstance().getInitLanguageCode());
        params.put("network_status", NetUtil.getNetworkType(BaseManager.getInstance().getHostContext()));
        EventManager.sharedInstance().track("init_start",params,null);
        // SDK初始化完毕
        InterceptDepatch.intercept().register(8, false, (context, extInfo, back) -> {
            Map<String,Object> initCompleteParams = new HashMap<>();
            // Elapsed time since setInitTime: for example, a start at 10000 ms and a hook run at
            // 12500 ms give 2500.
            initCompleteParams.put("init_time",System.currentTimeMillis()-SdkConfigManager.getInstance().getInitTime());
            EventManager.sharedInstance().track("init_complete",initCompleteParams,null);
            // Reports true through the dispatcher's callback and does nothing with context or
            // extInfo.
            back.onComplete(true);
        });

        DeviceInfoHelper.getInstance().initDeviceIp();

        // 初始化环境变量状态管理器
        EnvStatesManager.getInstance();

        // 初始化网络变化监听
        NetStateChanageHelper.getInstance();

        sInit = true;
    }

    public static void release(){
        // Release is handled entirely by the base manager and leaves the init flag set.
        BaseManager.getInstance().release();
    }

    public static void addSdkLogMonitor(Exporter monitor){
        BaseManager.getInstance().addLogMonitor(monitor);
    }

    /**
     * 切换SDK环境
     * 此方法必须在initApplication之后调用才会生效
     */
    public static String setEnv(String env){
        String retCode;
        // Before initialization finishes, this only logs an error and returns "1"; otherwise it
        // returns the environment manager's code unchanged.
        if(!sInit){
            Log.e("MelleRiaSdk", "调用setEnv()不生效，请在initApplication之后调用！");
            retCode="1";
            return retCode;
        }
        // The concatenation turns a null env into the text "null" for the report instead of
        // failing.
        ShushuLogHelper.getInstance().reportSetEnvEvent("" + env);
        retCode = EnvStatesManager.getInstance().setEnv(env);
        return retCode;
    }

    public static IRouter getService(){
        return BaseManager.getInstance().getSDKFuncService();
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent intent) {
        // Activity result, configuration and permission callbacks are passed unchanged to the base
        // manager, so the host activity must relay them itself.
        BaseManager.getInstance().onActivityResult(act,requestCode,resultCode,intent);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        BaseManager.getInstance().onConfigurationChanged(activity,newConfig);
    }

    public static void onRequestPermissionsResult(
            Activity activity,
            int requestCode,
            String[] permissions,
            final int[] grantResults) {
        BaseManager.getInstance().onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
    }

    // -----------------------内置插件接口：语音引擎 ------------------------//
    // 设置回调
    public static void setAudioCallback(OptCallBack callBack){
        // Hands the callback to the audio plugin through the router's asynchronous call, unlike
        // the synchronous calls below.
        getService().executeSDKFuncAsync(callBack,"AudioPlugin","setCallback");
    }
    //语音引擎初始化
    public static String initializeAudio(String jsonObj){
        // Each audio call first asks the router whether the plugin is packaged; methods returning
        // String give "-1" when it is not, and void ones log and return.
        boolean isSupport = PlugRouter.getRouter().isSupportPlug("AudioPlugin");
        if(!isSupport){
            return "-1";
        }

        Object obj = getService().executeSDKFuncSync("AudioPlugin","initAudio",jsonObj);
        // Concatenation converts any result to text, so a null result comes back as "null" rather
        // than null.
        return obj+"";
    }

    public static String unInitAudio(){
        boolean isSupport = PlugRouter.getRouter().isSupportPlug("AudioPlugin");
        if(!isSupport){
            return "-1";
        }
        Object obj = getService().executeSDKFuncSync("AudioPlugin","unInitAudio");
        return obj+"";
    }
    //开始录音转文字
    public static void startRecordToText(String jsonObj){
        boolean isSupport = PlugRouter.getRouter().isSupportPlug("AudioPlugin");
        if(!isSupport){
            MLog.e("没有包含 audio 插件，无法执行此操作");
            return;
        }
        getService().executeSDKFuncSync("AudioPlugin","startRecordToText",jsonObj);
    }
    //停止录音转文字
    public static String stopRecordToText(){
        boolean isSupport = PlugRouter.getRouter().isSupportPlug("AudioPlugin");
        if(!isSupport){
            return "-1";
        }
        Object obj = getService().executeSDKFuncSync("AudioPlugin","stopRecordToText");
        return obj+"";
    }
    //播放录音文件
    public static void playRecord(String jsonObj){
        boolean isSupport = PlugRouter.getRouter().isSupportPlug("AudioPlugin");
        if(!isSupport){
            MLog.e("没有包含 audio 插件，无法执行 playRecord 此操作");
            return;
        }
        getService().executeSDKFuncSync("AudioPlugin","playRecord",jsonObj);
    }

    //取消录音
    public static String cancelRecordToText(){
        boolean isSupport = PlugRouter.getRouter().isSupportPlug("AudioPlugin");
        if(!isSupport){
            return "-1";
        }
        Object obj = getService().executeSDKFuncSync("AudioPlugin","cancelRecordToText");
        return obj+"";
    }

    //--------- 内置WebView 接口 ---------//
    public static void openWebView(String jsonObj, OptCallBack<String> callBack){
        // Skips the router and passes the JSON and callback straight to the web view manager.
        WebViewManager.getInstance().launch(jsonObj,callBack);
    }


    // ----------------获取上报信息 -------------------- //
    public static String getReportBaseInfo(String jsonObj){
        // Uses the same null-to-"null" conversion as the audio calls, but does not check whether
        // the plugin is present.
        Object obj = getService().executeSDKFuncSync("DeviceAccessPlugin","getReportBaseInfo",jsonObj);
        return obj+"";
    }

    // showAccountCenter
    public static  void showAccountCenter(String jsonObj){
        // Account and logout calls go directly to the login helper, not through the router.
        LoginHelper.getInstance().accountCenter(jsonObj);
    }

    public static  void logout(){
        LoginHelper.getInstance().logout();
    }

    public static  void setLogoutListener(OptCallBack<String> callBack){
        LoginHelper.getInstance().setLogoutListener(callBack);
    }

    /**
     * Both region methods delegate to the region manager, and getRegion passes the caller's
     * callback along.
     */
    public static void getRegion(OptCallBack<String> optCallBack){
        RegionManager.getInstance().getRegion(optCallBack);
    }

    public static void reportRegion(String region) {
        RegionManager.getInstance().reportRegion(region);
    }
}
