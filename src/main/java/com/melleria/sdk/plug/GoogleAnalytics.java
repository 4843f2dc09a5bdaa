/*
 * Forwards game and SDK events to Firebase Analytics and can mirror each forwarded event to
 * ShushuLogHelper. init applies the stored consent and reads the game channel and device id. It
 * then starts Firebase, registers on MBus for login and payment events, and sends a one-time
 * install event. eventReport turns a key and a JSON payload into a Bundle through bundleGenerator,
 * logs it with FirebaseAnalytics and passes a copy to reportFirebaseLog, which sends it on only
 * when the remote config switch is on. Consent can be reset to denied or reread from storage
 * through the plug functions, and event reporting needs init to have assigned mFirebaseAnalytics
 * first.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.reflect.TypeToken;
import com.melleria.base.ConfigService;
import com.melleria.base.EuropeConsentUtils;
import com.melleria.base.IConfig;
import com.melleria.base.entity.FirebaseConfig;
import com.melleria.base.utils.ApkUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.bean.LoginBean;
import com.melleria.sdk.bean.OrderInfoBean;
import com.melleria.sdk.eventbus.MBus;
import com.melleria.sdk.eventbus.MBusEvent;
import com.melleria.sdk.eventbus.Subscribe;
import com.melleria.sdk.eventbus.ThreadMode;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.OrderInfoProvider;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

@APlug(name = "FirebasePlugin", category = "EVENT_CATEGORY")
public class GoogleAnalytics extends Plug {

    /**
     * Event name for the install event, which init sends at most once per install through
     * eventReport.
     */
    private final String INSTALL = "Install";
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseOptions mFirebaseOptions;
    private String mAndroidId;
    private String mGameChannel;
    private String mGameCode;
    /**
     * Set to true only by initIsNeedReportLog when the config value is "1"; reportFirebaseLog does
     * nothing while it is false.
     */
    private boolean mIsOpenLogToShushuSwitch = false;

    @Override
    public void init(Context context) {
        // Kept so refreshConsentData can fall back to it and reportFirebaseLog can read the app
        // version.
        mContext = context;
        // 注入用户的consent
        updateConsentMode(mContext);
        // Stays empty when every step succeeds; the same report call at the end receives it either
        // way.
        String failedReason = "";
        try {
            mGameCode = ConfigService.getService().getGameInfo().getGame();
            mGameChannel = ConfigService.getService().getGameInfo().getChannel();
            mAndroidId = PhoneUtil.getAndroidId(mContext);
            // Runs before the install event below, so that event's mirror to ShushuLogHelper
            // already follows the config switch.
            initIsNeedReportLog();

            FirebaseApp.initializeApp(mContext);
            mFirebaseOptions = FirebaseOptions.fromResource(mContext);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            // Registered after mFirebaseAnalytics is assigned, because both subscriber methods log
            // through it.
            MBus.getDefault().register(this);

            // 安装事件只上报一次
            if (SPUtils.getInt("activate_reported_type_firebase", 0) == 0) {
                Map<String, String> deviceInfo = new HashMap<>();
                deviceInfo.put("type", "1");
                deviceInfo.put("package_name", mContext.getPackageName());
                // Synchronous call into another plugin by name; when it returns null, the payload
                // keeps only type and package_name.
                Map<String, String> commonParam = (Map<String, String>) PlugRouter.getRouter().executeSDKFuncSync("DeviceAccessPlugin", "getFilterReportBaseInfoMap");
                if (commonParam != null) {
                    deviceInfo.putAll(commonParam);
                }
                // Sent as JSON through the normal path; type "1" is neither an ad type nor a
                // payment type, so bundleGenerator copies each key as a string.
                eventReport(INSTALL, GsonUtils.gson().toJson(deviceInfo));
                SPUtils.put("activate_reported_type_firebase", Integer.valueOf(1));
            }
            MLog.d("firebase init succeed, " + mFirebaseOptions);
        } catch (Exception e) {
            failedReason = "初始化异常：" + e.getMessage();
            MLog.e("Firebase init error!", e);

        }
        ShushuLogHelper.getInstance().initProcessEventReport("firebasesdk_init", failedReason);
    }

    /**
     * Update the consent mode for Firebase Analytics based on the stored status.
     * Grants all consent types when no status is stored.
     *
     * @param context The application context.
     */
    private void updateConsentMode(Context context) {
        // Rebuilds the enum-keyed consent map from the stored JSON; when that yields null, all
        // four consent types are granted below.
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = (Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>) GsonUtils.fromJson(
                EuropeConsentUtils.getGoogleConsentModeStatus(),
                new TypeToken<Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>>() {
                }.getType()
        );
        if (consentMap == null) {
            MLog.d("Firebase 获取consentMap为空设置为用户全同意》");
            consentMap = new HashMap<>();
            consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
        }
        // Gets the analytics instance from the given context, so it can run before init assigns
        // mFirebaseAnalytics.
        FirebaseAnalytics.getInstance(context).setConsent(consentMap);
    }

    /**
     * 设置 Google Consent 默认拒绝状态
     * <p>
     * 将 consent 全部设置为 DENIED，实际的授权状态可稍后由
     * {@link #updateConsentMode(Context)} 更新。
     * </p>
     *
     * @param context 上下文
     */
    @APlugFunc
    public void setDefaultConsentDenied(Context context) {
        try {
            // 确保当前 context 已初始化 FirebaseApp
            if (FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(context);
            }

            // All four types are denied in one call; a later updateConsentMode replaces them with
            // the stored status.
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new HashMap<>();
            consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);

            FirebaseAnalytics.getInstance(context).setConsent(consentMap);
            MLog.i("GoogleAnalytics", "setDefaultConsentDenied done");
        } catch (Exception e) {
            MLog.e("GoogleAnalytics", "setDefaultConsentDenied error: " + e.getMessage());
        }
    }

    /**
     * 刷新 Google/Firebase Analytics 的 consent 数据
     * <p>
     * 重新读取当前的 consent 状态并设置给 Firebase。
     * </p>
     *
     * @param context 上下文，传 null 时使用初始化阶段缓存的 context
     */
    @APlugFunc
    public void refreshConsentData(Context context) {
        // A null argument falls back to the context cached by init; if init never ran, both are
        // null and the method returns without changing consent.
        Context targetContext = context != null ? context : mContext;
        if (targetContext == null) {
            return;
        }
        try {
            updateConsentMode(targetContext);
            MLog.i("GoogleAnalytics", "refreshConsentData done");
        } catch (Exception e) {
            MLog.e("GoogleAnalytics", "refreshConsentData error: " + e.getMessage());
        }
    }

    @APlugFunc("eventReport")
    public void eventReport(String key, String originalValue) {
        // The start and complete reports bracket the Firebase call; if logEvent throws, only the
        // start report is made.
        ShushuLogHelper.getInstance().reportFirebaseCustomEventStart(key, originalValue);
        Bundle bundle = bundleGenerator(key, originalValue);
        String finalBundleInfo = bundleToJson(bundle);
        MLog.d("游戏上报 Firebase  key：" + key + "，originalValue：" + originalValue + ", final: " + finalBundleInfo);

        // Needs init to have reached the FirebaseAnalytics.getInstance call.
        mFirebaseAnalytics.logEvent(key, bundle);
        // Yields "" unless the payload had a "type" key, which both bundleGenerator branches copy
        // into the bundle.
        String type = bundle.getString("type", "");
        reportFirebaseLog(type, key, originalValue, key, finalBundleInfo);
        ShushuLogHelper.getInstance().reportFirebaseCustomEventComplete(key, originalValue);
    }

    @APlugFunc("getFirebaseToken")
    @Deprecated
    public void getFirebaseToken(final OptCallBack optCallBack) {
        // A null callback is ignored; otherwise the callback always gets an error and no token is
        // fetched.
        if (optCallBack == null) {
            return;
        }
        optCallBack.onError(new Throwable("getFirebaseToken has been deprecated, please integrate firebase push by yourself"));
    }


    /**
     * The lifecycle hooks below are empty; the plugin does its work in init, the plug functions
     * and the bus subscribers.
     */
    @Override
    public void initOnApplication(Application application){

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MBusEvent<LoginBean> event) {
        // Acts only on Login_Success; a null bean or user bean throws inside the try, is logged,
        // and no login event is sent.
        if ("Login_Success".equals(event.getMsgType())) {
            try {
                LoginBean bean = event.getData();
                Bundle bundle = new Bundle();
                bundle.putString("userId", bean.getUserBean().getUserId());
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForPay(MBusEvent<String> event) {
        if ("Pay_Success".equals(event.getMsgType())) {
            try {
                // A missing pritatixNo makes getString throw, so no purchase event is logged.
                JSONObject dataJsonObject = new JSONObject(event.getData());
                Bundle bundle = new Bundle();
                bundle.putString("pritatixNo", dataJsonObject.getString("pritatixNo"));
                // The money value is truncated to an int, e.g. "12.99" becomes 12; a missing or
                // empty money string throws and skips the event.
                bundle.putInt(FirebaseAnalytics.Param.VALUE, (new BigDecimal(dataJsonObject.optString("money"))).intValue());//价格
                // The currency is always the fixed "RMB", whatever the payload holds.
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, "RMB");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * 是否是太极或Aro类型
     */
    private boolean isTaichiOrAro(String type) {
        // Matches exactly three type codes; equals on the literal also returns false for a null
        // type.
        if ("9997".equals(type)) {
            return true;
        }
        if ("9998".equals(type)) {
            return true;
        }
        if ("9999".equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * 处理广告变现事件
     * 该方法用于从传入的JSONObject中提取广告相关信息，并将其存入Bundle中
     * 主要处理的信息包括广告平台、广告网络、广告单元、广告实例名称、货币代码和广告价格
     *
     * @param bundle  用于存储提取信息的Bundle对象
     * @param jsonObj 包含广告变现信息的JSONObject对象
     * @return 返回处理后的Bundle对象，包含了从JSONObject中提取的广告变现信息
     */
    private Bundle dealAdRevenueEvent(Bundle bundle, JSONObject jsonObj) {
        // 提取并存入广告平台信息
        bundle.putString("ad_platform", jsonObj.optString("lt_ad_platform"));
        // 提取并存入广告网络信息
        bundle.putString("ad_source", jsonObj.optString("lt_ad_network"));
        // 提取并存入广告单元信息
        bundle.putString("ad_format", jsonObj.optString("lt_ad_unit"));
        // 提取并存入广告实例名称信息
        bundle.putString("ad_unit_name", jsonObj.optString("lt_ad_instance_name"));
        // 提取并存入货币代码信息
        bundle.putString("currency", jsonObj.optString("lt_ad_currency"));

        // A missing price gives "" from optString, which fails to parse, so the bundle gets
        // extendMsg instead of value; "0.0123" is stored as the double 0.0123.
        try {
            String valueStr = jsonObj.optString("lt_ad_price");
            double value = Double.parseDouble(valueStr);
            // 将广告价格作为double类型存入bundle
            bundle.putDouble("value", value);
        } catch (NumberFormatException e) {
            MLog.e(e);
            bundle.putString("extendMsg", "价格解析异常:" + e.getMessage());
        }
        return bundle;
    }

    /**
     * Packs the ad event for ShushuLogHelper, with params serialized to a JSON string inside the
     * map rather than as nested objects.
     */
    private void reportShuShuAd(String extendMsg, String eventName, String eventData, Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("extendMsg", extendMsg);
        map.put("reportChannel", "2");
        map.put("reportEventName", eventName);
        map.put("reportEventData", eventData);
        String jsonMap = GsonUtils.gson().toJson(params);
        map.put("params", jsonMap);
        ShushuLogHelper.getInstance().seaIsAdRevenueEvent(map);
    }

    /**
     * Only the switch read from config enables the mirror; projectId falls back to "" when
     * Firebase options were never loaded.
     */
    private void reportFirebaseLog(String type, String subEventName, String subEventValue, String reportEventName, String reportEventValue) {
        if (mIsOpenLogToShushuSwitch) {
            Map<String, Object> map = new HashMap<>();
            map.put("subEventName", subEventName);
            map.put("subEventValue", subEventValue);
            map.put("reportEventName", reportEventName);
            map.put("projectId", mFirebaseOptions == null ? "" : mFirebaseOptions.getProjectId());
            map.put("reportEventValue", reportEventValue);
            map.put("type", type);
            map.put("clientVer", ApkUtil.getVersionName(mContext));
            map.put("clientVerCode", String.valueOf(ApkUtil.getVersionCode(mContext)));
            ShushuLogHelper.getInstance().reportFirebaseLog(map);
        }
    }

    @APlugFunc
    public String getProjectId() {
        // Returns "" when init failed before FirebaseOptions.fromResource.
        return mFirebaseOptions == null ? "" : mFirebaseOptions.getProjectId();
    }



    /**
     * A missing config, a missing Firebase section or any value other than "1" leaves the switch
     * false; exceptions are logged and also leave it false.
     */
    private void initIsNeedReportLog() {
        try {
            IConfig config = ConfigService.getService().getConfigInfo();
            if (config == null) {
                return;
            }
            FirebaseConfig firebaseConfig = config.getFirebaseConfig();
            if (firebaseConfig == null) {
                return;
            }
            String reportSwitch = firebaseConfig.getReportToShushuSwitch();
            if ("1".equals(reportSwitch)) {
                mIsOpenLogToShushuSwitch = true;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        MLog.d("FirebaseToShushu日志上报 " + mIsOpenLogToShushuSwitch);
    }

    private String bundleToJson(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                // JSONObject.wrap converts each value into a JSON-compatible form, so a double
                // such as 6.99 stays numeric.
                jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
            }
            json = jsonObject.toString();
        } catch (Exception e) {
            MLog.e(e);
        }
        // An exception leaves json empty, so the output falls back to Bundle.toString; an empty
        // bundle gives "{}", which is not blank.
        return PreCheck.isAnyBlankOrNull(json) ? bundle.toString() : json;
    }

    /**
     * Each bundle starts with channel, Androidid, lt_uuid and media; a blank payload returns only
     * these four.
     */
    private Bundle bundleGenerator(String originalKey, String originalValue) {
        Bundle bundle = new Bundle();
        bundle.putString("channel", mGameChannel);
        bundle.putString("Androidid", mAndroidId);
        bundle.putString("lt_uuid", PhoneUtil.getLtDeviceUUID(BaseFramework.getInstance().getHostContext()));
        bundle.putString("media", ConfigService.getService().getGameInfo().getMedia());
        if (PreCheck.isAnyBlankOrNull(originalValue)) {
            return bundle;
        }
        try {
            JSONObject jsonObj = new JSONObject(originalValue);
            // Defaults to "" when the payload has no type, which selects the generic copy branch.
            String type = jsonObj.optString("type", "");

            // Ad-type payloads copy only the mapped ad fields, not every key.
            if (isTaichiOrAro(type)) {
                bundle.putString("type", type);
                dealAdRevenueEvent(bundle, jsonObj);
                // 上报数数广告事件
                Map<String, Object> map = new HashMap<>();
                // Falls back to "{}" when the payload has no impression data.
                map.put("impressionData", jsonObj.optString("lt_ad_impression_data", "{}"));
                reportShuShuAd("上报广告变现(Taichi或ARO)事件", originalKey, bundleToJson(bundle), map);
            } else {
                // Copies each top-level key as a string; nested objects become their JSON text and
                // numbers become their string form.
                Iterator<String> keys = jsonObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    bundle.putString(key, jsonObj.optString(key));
                }
                // 支付类事件：价格单位为分，转换后作为 value 上报
                if ("5".equals(type) || "10000".equals(type)) {
                    String priceStr = jsonObj.getString("price");
                    String currency = jsonObj.getString("currency");
                    double value = Double.parseDouble(priceStr) / 100;
                    bundle.putDouble("value", value);
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
                }
            }
        } catch (Exception e) {
            MLog.d("游戏上报 firebase 解析参数失败");
            // When parsing fails, the raw payload is stored under the event name itself, next to
            // any keys added before the failure.
            bundle.putString(originalKey, originalValue);
        }
        return bundle;
    }


    /**
     * Logs to Firebase and mirrors to ShushuLogHelper like eventReport, but without the start and
     * complete reports around it.
     */
    private void doFirebaseEventReport(String type, String originalKey, String originalValue, Bundle bundle) {
        mFirebaseAnalytics.logEvent(originalKey, bundle);
        String finalBundleInfo = bundleToJson(bundle);
        reportFirebaseLog(type, originalKey, originalValue, originalKey, finalBundleInfo);
    }

    private void doPurchaseEventReport(String orderId, Bundle originalBundle, final String type, final String originalValue) {
        // Works on a copy so the callback's later changes never touch the caller's bundle; the
        // Bundle copy constructor copies only the top level.
        final Bundle copy = new Bundle(originalBundle);
        // The Firebase event name is always "Purchase", whatever event key the caller used.
        final String purchaseEventKey = "Purchase";
        OrderInfoProvider.getInstance().fetchOrderInfoById(orderId, new OptCallBack<OrderInfoBean>() {
            @Override
            public void onComplete(OrderInfoBean orderInfoBean, Object... args) {
                // A null order still logs the unchanged copy; only onError skips the event.
                if (orderInfoBean != null) {
                    copy.putString("price", orderInfoBean.getPrice());
                    copy.putString(FirebaseAnalytics.Param.CURRENCY, orderInfoBean.getCurrency());
                }
                doFirebaseEventReport(type, purchaseEventKey, originalValue, copy);
            }

            @Override
            public void onError(Throwable throwable) {
                MLog.e("doPurchaseEventReport Failed: " + (throwable == null ? "null Response" : throwable.toString()));
            }
        });
    }
}
