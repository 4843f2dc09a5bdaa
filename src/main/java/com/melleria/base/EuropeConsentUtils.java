/*
 * Decides at startup whether EU consent handling applies and routes consent questions to whichever
 * of two optional plugins is installed. handleEuropeanCompliance resolves a region-check endpoint,
 * checkEuropeanUnionRequest posts to it and stores the EU and special-dialog flags in static
 * fields, and handleIpCheckResult then picks a path: the H5 policy dialog shown once, the older
 * CMP plugin whose first dialog is deferred through a persisted pending flag, or nothing. Later
 * calls such as checkEuropeConsent, isCmpAvailable and getGoogleConsentModeStatus read that same
 * static state, so their answers depend on the startup sequence having finished.
 */
package com.melleria.base;

import android.content.Context;

import com.melleria.base.entity.EuropeCmpConfig;
import com.melleria.base.manager.EventManager;
import com.melleria.base.utils.DateUtil;
import com.melleria.base.utils.MD5Util;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 欧洲合规相关工具类
 * 
 * 负责调用 EuropeCompliancePlugin 和 EuPolicyPlugin 进行掉功能权限判断
 */
public class EuropeConsentUtils {
    private static final String TAG = "EuropeConsentUtils";
    public static String CONSENT_PLUG = "EuropeCompliancePlugin";
    public static String EU_POLICY_PLUG = "EuPolicyPlugin";
    
    /**
     * Stay false until a region-check response with status 0 sets them; a failed or unparsable
     * response keeps the previous values.
     */
    private static boolean mIsEuropeanUnion = false;
    private static boolean mEuSpecialDialogSwitch = false;
    /**
     * Set true only on the H5 policy path; once true, checkEuropeConsent and
     * getGoogleConsentModeStatus bypass the CMP plugin.
     */
    private static boolean isUseEuPolicyPlugin = false;

    /**
     * The CMP key reads true when absent, meaning the CMP dialog has not been completed yet; the
     * EU policy key reads false when absent, meaning the H5 dialog has not been accepted yet.
     */
    private static final String FIRST_OPEN_CMP_FLAG_KEY = "firstOpenCmpFlag";
    private static final String FIRST_OPEN_EU_POLICY_FLAG_KEY = "firstOpenEuPolicyFlag";
    private static final String PENDING_FIRST_CMP_FLAG_KEY = "pendingFirstCmpDialogAfterSeaPolicy";
    /**
     * In-memory copy of the persisted pending flag; the consumer checks both, so a pending dialog
     * survives a process restart.
     */
    private static volatile boolean sPendingFirstCmpDialogAfterSeaPolicy = false;

    public static final String SHOW_TYPE_FIRST_LAUNCH = "1";
    public static final String SHOW_TYPE_AFTER_LOGIN = "2";
    public static final String SHOW_TYPE_ACCOUNT_CENTER = "3";
    /**
     * Written by openEuPolicyDialog just before it calls the plugin and not reset here, so it
     * keeps the last requested type.
     */
    private static String mCurrentShowType = SHOW_TYPE_FIRST_LAUNCH;

    /**
     * Passed per request to the region check instead of the HttpClient defaults that BaseManager
     * sets.
     */
    private static final int CONNECT_TIME_OUT = 2000;
    private static final int READ_TIME_OUT = 1000;

    public static void setUseEuPolicyPlugin(boolean isUseEuPolicyPlugin) {
        EuropeConsentUtils.isUseEuPolicyPlugin = isUseEuPolicyPlugin;
    }

    public static boolean isUseEuPolicyPlugin() {
        return isUseEuPolicyPlugin;
    }

    /**
     * 检查是否有欧盟合规插件
     */
    public static boolean isHasEuPolicyPlug() {
        return PlugRouter.getRouter().isSupportPlug(EU_POLICY_PLUG);
    }

    /**
     * 检查是否有欧洲合规插件
     */
    public static boolean isHasEuropePlug() {
        return PlugRouter.getRouter().isSupportPlug(CONSENT_PLUG);
    }

    /**
     * 获取当前是否是欧盟地区
     */
    public static boolean isEuropeanUnion() {
        return mIsEuropeanUnion;
    }

    public static boolean getEuSpecialDialogSwitch() {
        return mEuSpecialDialogSwitch;
    }

    /**
     * 获取当前弹窗类型
     * 供外部自定义插件获取弹窗类型使用
     */
    public static String getCurrentShowType() {
        return mCurrentShowType;
    }

    /**
     * Returns true at most once per pending mark: either copy being true counts, and both are
     * cleared before returning, so a second call gives false until handleIpCheckResult marks it
     * again.
     */
    public static boolean consumePendingFirstCmpDialogAfterSeaPolicy() {
        boolean pending = sPendingFirstCmpDialogAfterSeaPolicy
                || SPUtils.getBoolean(PENDING_FIRST_CMP_FLAG_KEY, false);
        sPendingFirstCmpDialogAfterSeaPolicy = false;
        SPUtils.put(PENDING_FIRST_CMP_FLAG_KEY, false);
        return pending;
    }

    /**
     * 初始化欧洲合规检查
     * 请求归属地接口判断是否欧盟地区，再按结果处理合规弹窗
     */
    public static void handleEuropeanCompliance(Context context, OptCallBack callback) {
        // The endpoint comes first from CompanyentityPlugin, and a non-blank domain in
        // EuropeCmpConfig replaces it; failures in either lookup are only logged, leaving the URL
        // empty or as the plugin gave it.
        String iphelperosUrl = "";
        try {
            iphelperosUrl = (String) PlugRouter.getRouter()
                    .executeSDKFuncSync("CompanyentityPlugin", "getIpHelperosUrl");
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
        try {
            EuropeCmpConfig config = ConfigService.getService().getConfigInfo().getEuropeCmpConfig();
            if (config != null) {
                String iphelperosDomain = config.getIphelperosDomain();
                if (!PreCheck.isAnyBlankOrNull(iphelperosDomain)) {
                    iphelperosUrl = iphelperosDomain;
                }
            }
        }catch (Exception e){
            MLog.e(TAG, e);
        }
        // Every early exit still completes the caller's callback with null, so the caller is
        // answered even when no request is made.
        if (!isHasEuropePlug() && !isHasEuPolicyPlug()) {
            MLog.i(TAG, "无欧盟合规插件，跳过IP请求");
            if(callback != null){
                callback.onComplete(null);
            }
            return;
        }

        if (PreCheck.isAnyBlankOrNull(iphelperosUrl)) {
            MLog.i(TAG, "欧洲归属地接口为空，跳过IP请求");
            if(callback != null){
                callback.onComplete(null);
            }
            return;
        }
        String checkNormalized = iphelperosUrl.trim().toLowerCase();
        if (!checkNormalized.startsWith("http://") && !checkNormalized.startsWith("https://")) {
            MLog.i(TAG, "欧洲归属地接口非法：" + iphelperosUrl);
            if(callback != null){
                callback.onComplete(null);
            }
            return;
        }

        MLog.i(TAG, "欧洲归属地接口：" + iphelperosUrl);
        // 请求接口，获取是否欧盟地区
        checkEuropeanUnionRequest(iphelperosUrl, new OptCallBack() {
            @Override
            public void onComplete(Object result, Object... messages) {
                // 根据接口返回处理
                handleIpCheckResult(context, callback);
            }

            @Override
            public void onError(Throwable error) {
                if(callback != null){
                    callback.onComplete(null);
                }
            }
        });
    }

    /**
     * 处理IP检测结果
     */
    private static void handleIpCheckResult(Context context, OptCallBack callback) {
        // Exactly one branch runs, and each one sets or clears the pending CMP flag, so a value
        // left from an earlier launch does not outlive a change of region or plugin setup.
        if (!mIsEuropeanUnion) {
            MLog.i(TAG, "非欧盟地区");
            sPendingFirstCmpDialogAfterSeaPolicy = false;
            SPUtils.put(PENDING_FIRST_CMP_FLAG_KEY, false);
            if (callback != null) {
                callback.onComplete(null);
            }
            return;
        }

        // The H5 path needs both the plugin and the server's isOpen switch; with the switch off,
        // an EU user falls through to the CMP plugin if it is installed.
        if (isHasEuPolicyPlug() && mEuSpecialDialogSwitch) {
            MLog.i(TAG, "走EU H5弹窗路径");
            sPendingFirstCmpDialogAfterSeaPolicy = false;
            SPUtils.put(PENDING_FIRST_CMP_FLAG_KEY, false);
            setUseEuPolicyPlugin(true);
            boolean hasShownEuDialog = SPUtils.getBoolean(FIRST_OPEN_EU_POLICY_FLAG_KEY, false);
            MLog.i(TAG, "是否首次弹H5弹窗：" + !hasShownEuDialog);
            if (hasShownEuDialog) {
                if (callback != null) {
                    callback.onComplete(null);
                }
                return;
            }
            openEuPolicyDialog(new OptCallBack() {
                @Override
                public void onComplete(Object result, Object... objects) {
                    // A null or "reject" result shows the dialog again on the next launch; any
                    // other value, including the empty string given when the plugin is absent,
                    // marks it as shown.
                    if (result != null && !"reject".equals(result.toString())) {
                        SPUtils.put(FIRST_OPEN_EU_POLICY_FLAG_KEY, true);
                    }
                    if (callback != null) {
                        callback.onComplete(result, objects);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A plugin error reaches the caller as a plain null completion, not as an
                    // error.
                    if (callback != null) {
                        callback.onComplete(null);
                    }
                }
            }, SHOW_TYPE_FIRST_LAUNCH, context);
            return;
        }

        if (isHasEuropePlug()) {
            MLog.i(TAG, "走旧CMP路径");
            // The CMP SDK is initialized and Firebase is set to denied consent before it is known
            // whether a dialog is needed.
            PlugRouter.getRouter().executeSDKFuncSync(CONSENT_PLUG, "initCmpSdk", context);
            preInitFirebaseWithDeniedConsent(context);
            // This key becomes false only after openCmpDialog completes, so until then every EU
            // launch takes the deferral branch below.
            boolean showCmpOnLaunch = SPUtils.getBoolean(FIRST_OPEN_CMP_FLAG_KEY, true);
            if (!showCmpOnLaunch) {
                sPendingFirstCmpDialogAfterSeaPolicy = false;
                SPUtils.put(PENDING_FIRST_CMP_FLAG_KEY, false);
                syncConsentStateIfNeeded(context);
                if (callback != null) {
                    callback.onComplete(null);
                }
                return;
            }

            // Rather than showing the CMP dialog now, the mark is stored in memory and in
            // preferences for a later consumePendingFirstCmpDialogAfterSeaPolicy call.
            sPendingFirstCmpDialogAfterSeaPolicy = true;
            SPUtils.put(PENDING_FIRST_CMP_FLAG_KEY, true);
            MLog.i(TAG, "走旧CMP路径，首次CMP延至常规隐私同意后");
            if (callback != null) {
                callback.onComplete(null);
            }
            return;
        }

        MLog.i(TAG, "欧盟地区但无合规插件");
        sPendingFirstCmpDialogAfterSeaPolicy = false;
        SPUtils.put(PENDING_FIRST_CMP_FLAG_KEY, false);
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /**
     * 调用接口，判断是否欧洲地区
     */
    public static void checkEuropeanUnionRequest(String iphelperosUrlPre, OptCallBack optCallBack) {
        String url = iphelperosUrlPre + "/api/ipRegion/checkEuropeanUnion";
        String timeStamp = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
        String game = ConfigService.getService().getGameInfo().getGame();

        Map<String, Object> map = new HashMap<>();
        map.put("originSign", "" + game);
        map.put("timeStamp", timeStamp);
        // The signature is the lower-case MD5 hex of game, timestamp and a fixed salt string, so
        // the server can check originSign and timeStamp together.
        map.put("sign", MD5Util.md5Encode32(game + timeStamp + "SIGN_SALT_PLACEHOLDER").toLowerCase());
        map.put("os", "1");
        // The same id goes into the LT-REQUEST-ID header and into all three tracking events, tying
        // one server request to its start, success or fail event.
        String requestId = UUID.randomUUID().toString();
        long startTime = System.currentTimeMillis();
        String params = GsonUtils.toJson(map);
        reportEuropeanRequestStart(url, params, requestId);
        MLog.i(TAG, "检查是否欧盟地区请求参数》" + map);
        HttpUtils.postJson().addHeader("LT-REQUEST-ID",requestId).url(url).readTimeOut(READ_TIME_OUT).connectTimeOut(CONNECT_TIME_OUT).params(map).enqueue(new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                long requestTime = System.currentTimeMillis() - startTime;
                MLog.i(TAG, "检查是否是欧洲地区返回数据>" + result);
                try {
                    if (!PreCheck.isAnyBlankOrNull(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // Flags change only on status 0; a missing status or data makes getInt or
                        // getJSONObject throw, which is caught, so old values stay. Example: data
                        // {"isEuropeanUnion":true,"isOpen":1} sets both true, while isOpen 2 or
                        // absent sets the switch false.
                        if (jsonObject.getInt("status") == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            mIsEuropeanUnion = data.optBoolean("isEuropeanUnion");
                            mEuSpecialDialogSwitch = data.optInt("isOpen", 0) == 1;
                            MLog.i(TAG, "欧盟地区特殊弹窗开关>" + mEuSpecialDialogSwitch + "，是否欧盟地区>" + mIsEuropeanUnion);
                        }
                    }
                } catch (Exception e) {
                    MLog.i(TAG, "检查是否是欧洲地区返回数据解析异常>" + e.getMessage());
                }
                // Success is tracked and the callback completed with the raw body even when
                // parsing failed or status was not 0.
                reportEuropeanRequestSuccess(url, params, requestId, requestTime, result);
                if (optCallBack != null) {
                    optCallBack.onComplete(result);
                }
            }

            @Override
            protected void onFail(int statusCode, Throwable ex) {
                long requestTime = System.currentTimeMillis() - startTime;
                MLog.i(TAG, "检查是否是欧洲地区返回数据异常》" + ex.getMessage());
                reportEuropeanRequestFail(url, params, requestId, requestTime, String.valueOf(statusCode), ex + "");
                // Failure is passed on as a null completion rather than onError.
                if (optCallBack != null) {
                    optCallBack.onComplete(null);
                }
            }
        });
    }

    /**
     * 检查欧盟合规权限结果
     */
    public static boolean checkEuropeConsent(String scene, String type, String... others) {
        // Consent counts as granted when the H5 plugin is in charge or the CMP plugin is absent;
        // otherwise only a Boolean TRUE from checkForConsent counts, so null or any other value
        // gives false, and the varargs reach the plugin as a List.
        if(isUseEuPolicyPlugin){
            MLog.i(TAG, "isUseEuPolicyPlugin=true, 直接返回true");
            return true;
        }
        if(!isHasEuropePlug()) {
            MLog.i(TAG, "EuropeCompliancePlugin 插件不存在 返回true");
            return true;
        }

        Boolean flag = Boolean.TRUE.equals(PlugRouter.getRouter().executeSDKFuncSync(CONSENT_PLUG, "checkForConsent", scene, type, Arrays.<String>asList(others)));
        MLog.i(TAG, "厂商："+type+" 调用checkForConsent 返回》" + flag);
        return flag;
    }

    /**
     * 获取谷歌合规状态
     */
    public static String getGoogleConsentModeStatus() {
        // Empty in H5 mode and without the CMP plugin; otherwise the plugin's value is cast to
        // String.
        if (isUseEuPolicyPlugin) {
            return "";
        }
        if (isHasEuropePlug()) {
            return (String) PlugRouter.getRouter().executeSDKFuncSync(CONSENT_PLUG, "getGoogleConsentModeStatus");
        } else {
            return "";
        }
    }

    /**
     * 检查 CMP 是否可用
     * 调用 EuropeCompliancePlugin 的 isCmpAvailable 方法
     */
    public static boolean isCmpAvailable() {
        // In H5 mode availability follows the EU flag alone; otherwise the && chain calls the
        // plugin only when it is installed and the region is EU.
        if (isUseEuPolicyPlugin) {
            return mIsEuropeanUnion;
        }
        return isHasEuropePlug()
                && mIsEuropeanUnion
                && Boolean.TRUE.equals(PlugRouter.getRouter().executeSDKFuncSync(CONSENT_PLUG, "isCmpAvailable"));
    }

    /**
     * 打开 CMP 弹窗
     */
    public static void openCmpDialog(OptCallBack optCallBack) {
        openCmpDialog(optCallBack, null);
    }

    public static void openCmpDialog(final OptCallBack optCallBack, final Context context) {
        if (isHasEuropePlug()) {
            // Falls back to the registered main Activity, which is null if none was registered or
            // it has been collected.
            final Context activity = (context != null) ? context : BaseManager.getInstance().getMainActivity();
            OptCallBack callback = new OptCallBack() {
                @Override
                public void onComplete(Object result, Object... messages) {
                    // Completion clears the first-open mark so later launches skip the deferral,
                    // then pushes the new consent to the analytics and ad plugins; an error leaves
                    // the mark set.
                    SPUtils.put(FIRST_OPEN_CMP_FLAG_KEY, false);
                    syncConsentStateIfNeeded(activity);
                    if (optCallBack != null) {
                        optCallBack.onComplete(result, messages);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (optCallBack != null) {
                        optCallBack.onError(error);
                    }
                }
            };
            PlugRouter.getRouter().executeSDKFuncAsync(callback, CONSENT_PLUG, "showConsentDialog", activity);
        } else if(optCallBack != null){
            optCallBack.onComplete("");
        }
    }

    /**
     * 打开 EU 隐私协议弹窗
     * 调用 EuPolicyPlugin 的 showEuPolicyDialog 方法
     */
    public static void openEuPolicyDialog(OptCallBack optCallBack, String showType, Context context) {
        if (isHasEuPolicyPlug()) {
            // Set before the async call so the plugin can read it through getCurrentShowType; null
            // falls back to SHOW_TYPE_FIRST_LAUNCH.
            mCurrentShowType = (showType != null) ? showType : SHOW_TYPE_FIRST_LAUNCH;
            MLog.i(TAG, "调用自定义欧盟隐私协议插件打开弹窗, showType=" + mCurrentShowType);
            PlugRouter.getRouter().executeSDKFuncAsync(optCallBack, EU_POLICY_PLUG, "showEuPolicyDialog", context);
        } else if (optCallBack != null) {
            optCallBack.onComplete("");
        }
    }

    /**
     * Gives Firebase a denied consent default before any CMP answer exists; a missing plugin is
     * skipped and errors are only logged.
     */
    private static void preInitFirebaseWithDeniedConsent(Context context) {
        try {
            if (PlugRouter.getRouter().isSupportPlug("FirebasePlugin")) {
                PlugRouter.getRouter().executeSDKFuncSync("FirebasePlugin", "setDefaultConsentDenied", context);
            }
        } catch (Exception e) {
            MLog.e(TAG, "preInitFirebaseWithDeniedConsent failed: " + e.getMessage());
        }
    }

    /**
     * Each plugin is refreshed in its own try, so one failure does not skip the others;
     * OfficialAdPlugin is called without the context.
     */
    private static void syncConsentStateIfNeeded(Context context) {
        try {
            if (PlugRouter.getRouter().isSupportPlug("FirebasePlugin")) {
                PlugRouter.getRouter().executeSDKFuncSync("FirebasePlugin", "refreshConsentData", context);
            }
        } catch (Exception e) {
            MLog.e(TAG, "syncConsentStateIfNeeded FirebasePlugin error", e);
        }
        try {
            if (PlugRouter.getRouter().isSupportPlug("AppsflyerLogPlugin")) {
                PlugRouter.getRouter().executeSDKFuncSync("AppsflyerLogPlugin",
                        "refreshConsentData", context);
            }
        } catch (Exception e) {
            MLog.e(TAG, "syncConsentStateIfNeeded AppsflyerLogPlugin error", e);
        }
        try {
            if (PlugRouter.getRouter().isSupportPlug("OfficialAdPlugin")) {
                PlugRouter.getRouter().executeSDKFuncSync("OfficialAdPlugin", "refreshConsentData");
            }
        }catch (Exception e) {
            MLog.e(TAG, "syncConsentStateIfNeeded OfficialAdPlugin error", e);
        }

    }


    /**
     * These tracking helpers catch their own exceptions, so a tracking failure does not interrupt
     * the region check; request_time is milliseconds from just before the request is built to its
     * callback.
     */
    private static void reportEuropeanRequestStart(String url, String params, String requestId) {
        try {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("url", url);
            eventMap.put("params", params);
            eventMap.put("request_id", requestId);
            EventManager.sharedInstance().track("init_request_europeanunion_start", eventMap);
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
    }

    private static void reportEuropeanRequestFail(String url, String params, String requestId, long requestTime, String status, String failReason) {
        try {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("url", url);
            eventMap.put("params", params);
            eventMap.put("request_id", requestId);
            eventMap.put("request_time", requestTime);
            eventMap.put("status", status);
            eventMap.put("fail_reason", failReason);
            EventManager.sharedInstance().track("init_request_europeanunion_fail", eventMap);
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
    }

    private static void reportEuropeanRequestSuccess(String url, String params, String requestId, long requestTime, String sdkResult) {
        try {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("url", url);
            eventMap.put("params", params);
            eventMap.put("request_id", requestId);
            eventMap.put("request_time", requestTime);
            eventMap.put("sdk_result", sdkResult);
            EventManager.sharedInstance().track("init_request_europeanunion_success", eventMap);
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
    }
}
