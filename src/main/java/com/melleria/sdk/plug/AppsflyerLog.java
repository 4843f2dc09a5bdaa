/*
 * Bridges game-side analytics calls to the AppsFlyer SDK as a plugin. init reads game and channel
 * details from ConfigService and stops early when no AppsFlyer config or auth key exists.
 * Otherwise it registers a conversion listener, applies consent data and starts the SDK, then
 * reports the outcome through ShushuLogHelper with an empty message on success. eventReport builds
 * the event map in mapGenerator and sends it with a listener that reports success or failure.
 * mapGenerator adds fixed device fields, then either maps ad-revenue payloads to af_ fields or
 * copies every JSON key. Channel and Android ID come from init, so events sent before init carry
 * null for both.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.gson.reflect.TypeToken;
import com.melleria.base.ConfigService;
import com.melleria.base.EuropeConsentUtils;
import com.melleria.base.entity.AppsflyerConfig;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@APlug(category = "EVENT_CATEGORY", name = "AppsflyerLogPlugin")
public class AppsflyerLog extends Plug {

    /**
     * The fully qualified class name, used as the log tag for every MLog call here that passes a
     * tag.
     */
    private final String TAG = AppsflyerLog.class.getName();
    private Context mContext;
    private String mGameCode;
    private String mGameChannel;
    private String mAndroidId;
    private String mSdkVersion;
    private String mAppsFlyerId;
    private String mAuthKey;

    @Override
    public void init(Context context) {
        this.mContext = context;

        // Stays empty on the success path, so the report at the end of init sends an empty
        // message; only the catch block fills it with exception text.
        String errMsg = "";
        try {
            this.mGameCode = ConfigService.getService().getGameInfo().getGame();
            this.mGameChannel = ConfigService.getService().getGameInfo().getChannel();
            this.mSdkVersion = ConfigService.getService().getGameInfo().getSdkVer();
            this.mAndroidId = PhoneUtil.getAndroidId(context);

            AppsflyerConfig config = ConfigService.getService().getConfigInfo().getAppsflyerConfig();
            // A missing config returns before the report at the bottom of init, so this case is
            // only logged, while a missing key below sends its own report before returning.
            if (config == null) {
                MLog.e(TAG, "Appsflyer params 未配置!");
                return;
            }

            if (config.getAuthKey() == null || config.getAuthKey().isEmpty()) {
                MLog.d(TAG, "appsflyer key is null !!!");
                errMsg = "appsflyer key is null !!!";
                ShushuLogHelper.getInstance().initProcessEventReport("appsflyersdk_init", errMsg);
                return;
            }

            // Only the exact string "1" turns on SDK debug logging; any other value, null
            // included, leaves it off.
            if ("1".equals(config.getIsSandbox())) {
                AppsFlyerLib.getInstance().setDebugLog(true);
            }

            // The success callbacks only log the conversion or attribution data as JSON, while
            // both failure callbacks also send a report under the same appsflyersdk_init event
            // that init uses.
            AppsFlyerConversionListener conversionDataListener =
                    new AppsFlyerConversionListener() {
                        @Override
                        public void onConversionDataSuccess(Map<String, Object> conversionData) {
                            String conversionDataJson = "";
                            if (conversionData != null) {
                                // A serialization failure is swallowed so the log line still
                                // prints, with an empty payload.
                                try {
                                    conversionDataJson = GsonUtils.toJson(conversionData);
                                } catch (Exception e) {
                                }
                            }
                            MLog.d(TAG, "Appsflyer onConversionDataSuccess conversionData: " + conversionDataJson);
                        }

                        @Override
                        public void onConversionDataFail(String errorMessage) {
                            MLog.d(TAG, "Appsflyer error getting conversion data: " + errorMessage);
                            ShushuLogHelper.getInstance().initProcessEventReport("appsflyersdk_init", "ConversionDataFai:" + errorMessage);
                        }

                        @Override
                        public void onAppOpenAttribution(Map<String, String> attributionData) {
                            String attributionDataJson = "";
                            if (attributionData != null) {
                                try {
                                    attributionDataJson = GsonUtils.toJson(attributionData);
                                } catch (Exception e) {
                                }
                            }
                            MLog.d(TAG, "Appsflyer attributionData: " + attributionDataJson);
                        }

                        @Override
                        public void onAttributionFailure(String errorMessage) {
                            MLog.d(TAG, "Appsflyer error onAttributionFailure : " + errorMessage);
                            ShushuLogHelper.getInstance().initProcessEventReport("appsflyersdk_init", "AttributionFailure:" + errorMessage);
                        }
                    };
            // The key is kept for getProjectId, and the UID is read right after SDK init and
            // cached for getAppsFlyerId.
            this.mAuthKey = config.getAuthKey();
            AppsFlyerLib.getInstance().init(mAuthKey, conversionDataListener, context);
            this.mAppsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
            
            // 设置GDPR隐私合规数据
            setupConsentData(context);
            
            // Consent data has already been applied above, before start; refreshConsentData later
            // resets only the consent and does not start the SDK again.
            AppsFlyerLib.getInstance().start(context);
        } catch (Exception e) {
            // Any exception from config lookup or the SDK lands here and becomes the report
            // message, and the report below runs for both success and failure.
            MLog.e(e);
            errMsg = "初始化异常：" + e.getMessage();
        }
        ShushuLogHelper.getInstance().initProcessEventReport("appsflyersdk_init", errMsg);
    }

    /**
     * 设置AppsFlyer GDPR隐私合规数据
     */
    private void setupConsentData(Context context) {
        // Outside the EU the user is only marked as non-GDPR. Inside the EU, TCF collection is
        // enabled and two flags come from the consent-mode JSON. Errors are logged and swallowed,
        // so the SDK keeps whatever consent it had before.
        try {
            if (!EuropeConsentUtils.isEuropeanUnion()) {
                // 非欧盟用户：不需要GDPR授权
                AppsFlyerLib.getInstance().setConsentData(AppsFlyerConsent.forNonGDPRUser());
                MLog.i(TAG, "AF setupConsentData: non-GDPR user");
                return;
            }

            // 欧盟用户：解析ConsentMode授权状态
            String consentModeJson = EuropeConsentUtils.getGoogleConsentModeStatus();
            Map<String, String> consentMap = parseConsentStatus(consentModeJson);

            // Each flag is true only when its value equals GRANTED ignoring case, so
            // {"AD_USER_DATA":"granted","AD_PERSONALIZATION":"DENIED"} gives true and false, and a
            // missing key gives false.
            boolean isUserDataAllowed = "GRANTED"
                .equalsIgnoreCase(consentMap.get("AD_USER_DATA"));
            boolean isAdPersonalizationAllowed = "GRANTED"
                .equalsIgnoreCase(consentMap.get("AD_PERSONALIZATION"));

            // 启用TCF数据收集，与GDPR用户授权配合使用
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
            AppsFlyerLib.getInstance().setConsentData(
                AppsFlyerConsent.forGDPRUser(isUserDataAllowed, isAdPersonalizationAllowed)
            );

            MLog.i(TAG, "AF setupConsentData: isEu=true dataUsage=" + isUserDataAllowed
                + " adsPersonalization=" + isAdPersonalizationAllowed);
        } catch (Exception e) {
            MLog.e(TAG, "AF setupConsentData error: " + e.getMessage());
        }
    }

    /**
     * 解析ConsentMode授权状态JSON
     */
    private Map<String, String> parseConsentStatus(String consentModeJson) {
        // Null or empty input counts as full consent and returns all four keys as GRANTED, while
        // JSON that fails to parse or parses to null returns an empty map, which setupConsentData
        // reads as no consent.
        try {
            if (consentModeJson == null || consentModeJson.isEmpty()) {
                // 默认为已授权状态
                Map<String, String> defaultMap = new HashMap<>();
                defaultMap.put("AD_USER_DATA", "GRANTED");
                defaultMap.put("AD_PERSONALIZATION", "GRANTED");
                defaultMap.put("AD_STORAGE", "GRANTED");
                defaultMap.put("ANALYTICS_STORAGE", "GRANTED");
                return defaultMap;
            }
            java.lang.reflect.Type type = new TypeToken<Map<String, String>>(){}.getType();
            Map<String, String> consentMap = GsonUtils.fromJson(consentModeJson, type);
            return consentMap != null ? consentMap : new HashMap<String, String>();
        } catch (Exception e) {
            return new HashMap<String, String>();
        }
    }

    /**
     * 刷新AppsFlyer隐私合规数据（授权状态变更时调用）
     */
    @APlugFunc
    public void refreshConsentData(Context context) {
        // A null context falls back to the one stored by init, which is itself null if init never
        // ran.
        if (context == null) {
            context = this.mContext;
        }
        setupConsentData(context);
    }

    @APlugFunc
    public String getProjectId() {
        // Returns the auth key cached by init; it stays null if init returned before reaching that
        // point.
        return this.mAuthKey;
    }

    /**
     * 游戏自定义AppsFlyer上报数据
     *
     * @param key   上报的key
     * @param value 上报的数据
     * @desc 游戏传的value应为json格式，解析失败时以key-value原样上报
     */
    @APlugFunc("eventReport")
    public void eventReport(String key, String value) {
        // Each event gets a start report and then a success or fail report; the fail report also
        // fires when building or sending throws, with the exception message as the reason.
        try {
            ShushuLogHelper.getInstance().reportAppsflyerCustomEventStart(key, value);
            Map<String, Object> values = mapGenerator(key, value);
            MLog.d("游戏上报 Appsflyer key：" + key + "，originalValue：" + value + ", final: " + GsonUtils.toJson(values));
            // The request uses mContext from init rather than a caller-supplied context, and the
            // listener reports with the original value while logging the built map.
            AppsFlyerLib.getInstance().logEvent(mContext, key, values, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    MLog.d(String.format("AppsFlyerEvent sent successfully , eventName:%s \n eventValues:%s", key, values));
                    ShushuLogHelper.getInstance().reportAppsflyerCustomEventSuccess(key, value);
                }

                @Override
                public void onError(int i, String s) {
                    MLog.d(String.format("AppsFlyerEvent failed to be sent: , eventName:%s \n eventValues:%s\nError code:%s\nError description: %s", key, values, i, s));
                    ShushuLogHelper.getInstance().reportAppsflyerCustomEventFail(key, value, i + " " + s);
                }
            });
        } catch (Exception e) {
            MLog.e(e);
            ShushuLogHelper.getInstance().reportAppsflyerCustomEventFail(key, value, e.getMessage());
        }
    }

    @APlugFunc("getAppsFlyerId")
    public String getAppsFlyerId() {
        return this.mAppsFlyerId;
    }

    /**
     * Matches only these three exact type strings; a payload without a type yields an empty string
     * from optString and is not matched.
     */
    private boolean isTaichiOrAro(String type) {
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
     * Fills the af_ ad revenue fields in place and returns the same map. Missing source fields
     * become empty strings through optString. af_revenue is parsed from lt_ad_price, so "0.0125"
     * becomes 0.0125, while an empty or non-numeric price leaves af_revenue out and adds extendMsg
     * with the parse error.
     */
    private Map<String, Object> dealAdRevenueEvent(Map<String, Object> values, JSONObject oldParams) {
        values.put("af_adrev_network_name", oldParams.optString("lt_ad_platform"));
        values.put("af_adrev_mediated_network_name", oldParams.optString("lt_ad_network"));
        values.put("af_adrev_ad_type", oldParams.optString("lt_ad_unit"));
        values.put("af_adrev_placement_id", oldParams.optString("lt_ad_instance_name"));
        values.put("af_currency", oldParams.optString("lt_ad_currency"));
        try {
            values.put("af_revenue", Double.parseDouble(oldParams.optString("lt_ad_price")));
        } catch (Exception e) {
            MLog.e(e);
            values.put("extendMsg", "价格解析异常:" + e.getMessage());
        }
        return values;
    }

    /**
     * Sends ShushuLogHelper a record of an ad revenue event with reportChannel fixed at "1";
     * params is stored as a JSON string, not as a nested map.
     */
    private void reportShuShuAd(String msg, String reportEventName, String reportEventData, Map<String, Object> params) {
        Map<String, Object> shushuData = new HashMap<>();
        shushuData.put("extendMsg", msg);
        shushuData.put("reportChannel", "1");
        shushuData.put("reportEventName", reportEventName);
        shushuData.put("reportEventData", reportEventData);
        shushuData.put("params", GsonUtils.gson().toJson(params));
        ShushuLogHelper.getInstance().seaIsAdRevenueEvent(shushuData);
    }

    /**
     * Builds the map sent to AppsFlyer. The four device and game fields are set even when the
     * value is empty, in which case they are the whole map.
     */
    private Map<String, Object> mapGenerator(String key, String originalValue) {
        Map<String, Object> values = new HashMap<>();
        // 添加无条件必传参数
        values.put("channel", mGameChannel);
        values.put("Androidid", mAndroidId);
        values.put("lt_uuid", PhoneUtil.getLtDeviceUUID(BaseFramework.getInstance().getHostContext()));
        values.put("media", ConfigService.getService().getGameInfo().getMedia());

        // 有条件参数上传
        if (!TextUtils.isEmpty(originalValue)) {
            // A value that is not a JSON object throws here, and the catch then stores the whole
            // raw value under the event key.
            try {
                JSONObject jsonObject = new JSONObject(originalValue);
                String type = jsonObject.optString("type");
                // Ad revenue types skip the generic copy: only type and the af_ ad fields go into
                // the map, and the impression data, defaulting to "{}", goes to the side report
                // with the built map as event data.
                if (isTaichiOrAro(type)) {
                    // 是 Taichi 或 ARO 的广告变现事件
                    values.put("type", type);
                    dealAdRevenueEvent(values, jsonObject);
                    Map<String, Object> params = new HashMap<>();
                    params.put("impressionData", jsonObject.optString("lt_ad_impression_data", "{}"));
                    reportShuShuAd("上报广告变现(Taichi或ARO)事件", key, GsonUtils.gson().toJson(values), params);
                } else {
                    // Every JSON key is copied as a string through optString, so numbers and
                    // nested objects arrive as text and can overwrite the fixed fields if they
                    // share a name.
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String paramKey = iterator.next();
                        String paramValue = jsonObject.optString(paramKey);
                        values.put(paramKey, paramValue);
                    }
                    // Appsflyer 特殊要求处理
                    if ("5".equals(type) || "10000".equals(type)) {
                        // These types must carry price and currency, since getString throws when
                        // either is missing. The price is divided by 100, so "1999" becomes 19.99.
                        // If this step throws, the keys already copied stay and the catch adds the
                        // raw value as well.
                        String tempPrice = jsonObject.getString("price");
                        String tempCurrency = jsonObject.getString("currency");
                        double price = Double.parseDouble(tempPrice) / (double) 100;
                        values.put("af_revenue", price);
                        values.put("af_currency", tempCurrency);
                    }
                }
            } catch (Exception e) {
                MLog.e("游戏上报 AppsFlyer 解析参数失败: ", e);
                values.put(key, originalValue);
            }
        }
        return values;
    }

    @Override
    public void initOnApplication(Application application) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
