/*
 * Collects device and game identification data and hands it to callers through the plugin router,
 * as JSON strings or as maps. getDeviceInfo and its async variant both check a type code first.
 * Then dealDeviceInfo builds a DeviceInfoBean, or reuses the one cached in SdkConfigManager, and
 * serialises its fields either raw or passed through AesUtil. The async path first starts IPv4,
 * IPv6 and gaid lookups, each of which sets a shared completion flag. Only when all three flags
 * are set does it rebuild the bean and deliver the JSON on the UI thread. getReportBaseInfoMap and
 * its filtered variant build flat report maps from GameConfig, PhoneUtil and other plugins, and
 * every method that reads mActivity depends on init having stored it.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.GameConfig;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.ApkUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.bean.DeviceInfoBean;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.DeviceInfoHelper;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@APlug(name = "DeviceAccessPlugin")
public class DeviceAccessPlugin extends Plug {

    private static final String TAG = "DeviceAccessPlugin";
    private Activity mActivity;
    private Context mApplication;
    /**
     * Values of the type argument that getDeviceInfo accepts. dealDeviceInfo maps "0" to raw
     * values, "1" to the two-argument aesEncrypt with false, and "2" to the one-argument
     * aesEncrypt.
     */
    private static final String TYPE_ORIGINAL = "0";
    private static final String TYPE_ENCRYPT = "1";
    private static final String TYPE_ENCRYPT_ENCODE = "2";
    /**
     * Error text returned, or passed to the callback, in place of JSON when the type is not one of
     * the three codes, so callers must check for it before parsing.
     */
    private static final String PARAM_ERR_TIPS = "编码类型参数错误";

    /**
     * Completion flags for the three async lookups. dealAsyncDeviceInfo clears them, each lookup's
     * callback sets its own flag on success or on error, and checkAsynResult waits for all three.
     */
    private boolean mIpv4Complte = false, mIpv6Complte = false, mGaidComplte = false;
    /**
     * Callback for the most recent async request. A later getDeviceInfoAsync call replaces it, and
     * checkAsynResult delivers only to whichever one is stored.
     */
    private OptCallBack<String> mDeviceInfoCallback;
    private Gson mGson;

    @Override
    public void initOnApplication(Application application) {
        // Kept for the async gaid lookup, which receives this context.
        this.mApplication = application;
    }

    @Override
    public void init(Context context) {
        // The context must be an Activity or the cast throws ClassCastException. The stored
        // Activity supplies the device reads and the UI thread for async results.
        mActivity = (Activity) context;
    }

    @APlugFunc
    public String getDeviceInfo(final String type) {
        MLog.d(TAG, "调用getDeviceInfo 带参接口 " + type);
        // Invalid codes, including null, return the error text without touching the cached bean.
        if (!checkGetDeviceParam(type)) {
            return PARAM_ERR_TIPS;
        }
        return dealDeviceInfo(type);
    }

    @APlugFunc
    public void getDeviceInfoAsync(final OptCallBack<String> deviceInfoCallback,
                                   final String type) {
        MLog.d(TAG, "调用getDeviceInfo 异步带参接口 " + type);
        if (!checkGetDeviceParam(type)) {
            // With a bad type, the callback gets the error text synchronously on the calling
            // thread, and no lookup starts.
            if (deviceInfoCallback != null) {
                deviceInfoCallback.onComplete(PARAM_ERR_TIPS);
            }
            return;
        }
        // Stored before the lookups start, because checkAsynResult reads this field rather than
        // taking the callback as a parameter.
        this.mDeviceInfoCallback = deviceInfoCallback;
        dealAsyncDeviceInfo(type);
    }

    @APlugFunc
    public String getReportBaseInfo(String encode) {
        String result = "";
        MLog.d("invoke getReportBaseInfo method, encode: " + encode);
        try {
            // Blank or null input returns "". Because that return leaves the try block, the report
            // event below is skipped too.
            if (PreCheck.isAnyBlankOrNull(encode)) {
                MLog.e(TAG, "游戏调用getReportBaseInfo接口传入参数为空");
                return result;
            }
            // Only "1" and "2" are accepted here; "0", which getDeviceInfo accepts, is rejected.
            if (!"1".equals(encode) && !"2".equals(encode)) {
                MLog.e(TAG, "游戏调用getReportBaseInfo接口传入参数暂不支持");
                return result;
            }
            Map<String, Object> map = getReportBaseInfoMap(encode);
            // If collecting throws, result stays "" but control still falls through to the report
            // below.
            result = new JSONObject(map).toString();
            MLog.d("getReportBaseInfo method: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The usage event records the requested encode value. It is sent for every accepted
        // encode, whether or not building the JSON succeeded.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("params", encode);
        ShushuLogHelper.getInstance().sdkReport("invoke_get_report_baseinfo",
                GsonUtils.toJson(dataMap), null);
        return result;
    }

    @APlugFunc
    public Map<String, Object> getReportBaseInfoMap(String encode) {
        // Only "1" passes true to aesEncrypt, while "2" or any other value passes false. The
        // encode string itself is still written under the "encode" key.
        boolean isEncode = "1".equals(encode);
        Map<String, Object> map = new HashMap<>();
        // gameInfo is used without a null check, so a null from ConfigService throws out of this
        // method; getReportBaseInfo catches that.
        GameConfig gameInfo = ConfigService.getService().getGameInfo();
        String game = gameInfo.getGame();
        String channel = gameInfo.getChannel();
        String media = gameInfo.getMedia();
        String sdkVer = gameInfo.getSdkVer();
        //MAC
        final String mac = PhoneUtil.getMac(mActivity);
        String mac1 = AesUtil.aesEncrypt(mac, isEncode);
        //android_id
        final String androidId = PhoneUtil.getAndroidId(mActivity);
        String androidId1 = AesUtil.aesEncrypt(androidId, isEncode);
        //ipv6
        String ipv61 = AesUtil.aesEncrypt(DeviceInfoHelper.getInstance().getIpv6(), isEncode);
        //ipv4
        String ipv41 = AesUtil.aesEncrypt(DeviceInfoHelper.getInstance().getIpv4(), isEncode);

        map.put("game_code", game);
        map.put("channel", channel);
        map.put("app_version", ApkUtil.getVersionName(mActivity));
        map.put("media", media);
        map.put("os_version", PhoneUtil.getOsVersion());
        map.put("model", PhoneUtil.getDeviceMODEL());
        map.put("mac", mac1);
        map.put("androidId", androidId1);
        map.put("ipv6", ipv61);
        map.put("ipv4", ipv41);
        map.put("encode", encode);
        // Only package_name checks for a null mActivity; the other reads pass mActivity on
        // unchanged.
        map.put("package_name", mActivity == null ? "" : mActivity.getPackageName());
        map.put("brand", PhoneUtil.getDeviceBrand());
        map.put("version", sdkVer);
        map.put("lt_uuid", PhoneUtil.getLtDeviceUUID(mActivity));
        map.put("session_id", PhoneUtil.getLtSessionId());
        // Both IDs come from other plugins, called by name through the router. String.valueOf
        // turns a null result into the text "null" rather than leaving the key out.
        String gaid = String.valueOf(PlugRouter.getRouter().executeSDKFuncSync("GoogleServicesPlugin", "getGaidSync"));
        String appsFlyerId = String.valueOf(PlugRouter.getRouter().executeSDKFuncSync("AppsflyerLogPlugin", "getAppsFlyerId"));
        map.put("gaid", gaid);
        map.put("appsFlyerId", appsFlyerId);

        //序列号与磁盘空间信息
        String serialno = PhoneUtil.getSerialno();
        String totalDiskFormatted = PhoneUtil.getTotalDiskFormatted();
        String freeDiskFormatted = PhoneUtil.getFreeDiskFormatted();
        map.put("serialno", serialno);
        map.put("total_disk", totalDiskFormatted);
        map.put("free_disk", freeDiskFormatted);

        //内存信息
        String totalMemoryFormatted = PhoneUtil.getTotalMemoryFormatted(mActivity);
        String freeMemoryFormatted = PhoneUtil.getFreeMemoryFormatted(mActivity);
        map.put("total_memory", totalMemoryFormatted);
        map.put("free_memory", freeMemoryFormatted);
        return map;
    }

    @APlugFunc
    public Map<String, Object> getFilterReportBaseInfoMap() {
        // Builds a reduced report map with only game identity, device UUID, session id, gaid and
        // appsFlyerId. It has no hardware, network or encryption fields.
        Map<String, Object> map = new HashMap<>();
        GameConfig gameInfo = ConfigService.getService().getGameInfo();
        String game = gameInfo.getGame();
        String channel = gameInfo.getChannel();
        String media = gameInfo.getMedia();

        map.put("game_code", game);
        map.put("channel", channel);
        map.put("media", media);

        //设备uuid与会话id
        map.put("lt_uuid", PhoneUtil.getLtDeviceUUID(mActivity));
        map.put("session_id", PhoneUtil.getLtSessionId());

        String gaid = String.valueOf(PlugRouter.getRouter().executeSDKFuncSync("GoogleServicesPlugin", "getGaidSync"));
        String appsFlyerId = String.valueOf(PlugRouter.getRouter().executeSDKFuncSync("AppsflyerLogPlugin", "getAppsFlyerId"));

        // gaid is written only when PreCheck does not report it blank, while appsFlyerId is always
        // written.
        if (!PreCheck.isAnyBlankOrNull(gaid)) {
            map.put("gaid", gaid);
        }
        map.put("appsFlyerId", appsFlyerId);
        return map;
    }

    /**
     * TextUtils.equals accepts null, so a null type comes out invalid instead of throwing.
     */
    public boolean checkGetDeviceParam(String type) {
        boolean isValid = false;
        if (TextUtils.equals(type, TYPE_ORIGINAL) || TextUtils.equals(type, TYPE_ENCRYPT)
                || TextUtils.equals(type, TYPE_ENCRYPT_ENCODE)) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * APlug 方法： 获取mac
     *
     * @return 返回的是 mac
     */
    @APlugFunc
    public String getMac() {
        // Returns the raw MAC with no encryption, unlike the map builders.
        return PhoneUtil.getMac(mActivity);
    }

    private void dealAsyncDeviceInfo(final String type) {
        // The flags are cleared first, so the completion check for this request starts with none
        // of the lookups finished.
        mIpv4Complte = false;
        mIpv6Complte = false;
        mGaidComplte = false;
        // Success and failure are treated alike: either one marks the lookup finished. A failed
        // lookup therefore still lets the result go out, with whatever value the helper holds.
        DeviceInfoHelper.getInstance().getDeviceIpv4Asyn(new OptCallBack() {
            @Override
            public void onComplete(Object o, Object... objects) {
                mIpv4Complte = true;
                checkAsynResult(type);
            }

            @Override
            public void onError(Throwable ex) {
                mIpv4Complte = true;
                checkAsynResult(type);
            }
        });
        DeviceInfoHelper.getInstance().getDeviceIPv6Asyn(new OptCallBack() {
            @Override
            public void onComplete(Object o, Object... objects) {
                mIpv6Complte = true;
                checkAsynResult(type);
            }

            @Override
            public void onError(Throwable ex) {
                mIpv6Complte = true;
                checkAsynResult(type);
            }
        });
        // The gaid lookup runs in another plugin through the router and receives the application
        // context stored by initOnApplication.
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
            @Override
            public void onComplete(Object o, Object... objects) {
                mGaidComplte = true;
                checkAsynResult(type);
            }

            @Override
            public void onError(Throwable ex) {
                mGaidComplte = true;
                checkAsynResult(type);
            }
        }, "GoogleServicesPlugin", "getGaidAsync", mApplication);
    }

    private void checkAsynResult(final String type) {
        // Every lookup callback calls this, but only the one that finds all three flags set goes
        // on. For example, if IPv4 finishes, then gaid fails, then IPv6 finishes, the IPv6
        // callback builds the result.
        if (mIpv4Complte && mIpv6Complte && mGaidComplte && mDeviceInfoCallback != null) {
            // The cache is shared, so clearing it here also means later synchronous getDeviceInfo
            // calls see the rebuilt bean.
            SdkConfigManager.getInstance().setDeviceInfoBean(null);
            final String info = dealDeviceInfo(type);
            // If no Activity is stored, the JSON is built but the callback is never invoked.
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDeviceInfoCallback.onComplete(info);
                    }
                });
            }
        }
    }

    /**
     * Serialises the ten bean fields into one JSON object keyed mac, serialno, androidId, osVer,
     * terminInfo, ipv4, ipv6, appsFlyerId, gaid and ltUuid.
     */
    private String dealDeviceInfo(String type) {
        String encodedStr;
        try {
            DeviceInfoBean deviceInfoBean = SdkConfigManager.getInstance().getDeviceInfoBean();
            // The bean is built once and cached in SdkConfigManager. Later sync calls reuse
            // those values, including IPs and gaid. The async path clears the cache once its
            // lookups finish, so the bean is rebuilt with their results.
            if (deviceInfoBean == null) {
                deviceInfoBean = new DeviceInfoBean();
                String appsFlyerId = String.valueOf(PlugRouter.getRouter().executeSDKFuncSync("AppsflyerLogPlugin", "getAppsFlyerId"));
                String serialno = PhoneUtil.getSerialno();
                final String mac = PhoneUtil.getMac(mActivity);
                final String androidId = PhoneUtil.getAndroidId(mActivity);
                String osVersion = PhoneUtil.getOsVersion();
                String deviceMODEL = PhoneUtil.getDeviceMODEL();
                String ipv4 = DeviceInfoHelper.getInstance().getIpv4();
                String ipv6 = DeviceInfoHelper.getInstance().getIpv6();
                String gaid = String.valueOf(PlugRouter.getRouter().executeSDKFuncSync("GoogleServicesPlugin", "getGaidSync"));
                // ltUuid is read with the host context from BaseFramework rather than mActivity,
                // unlike in the report maps.
                String ltUuid = PhoneUtil.getLtDeviceUUID(BaseFramework.getInstance().getHostContext());

                deviceInfoBean.setMac(mac);
                deviceInfoBean.setSerialNo(serialno);
                deviceInfoBean.setAndroidId(androidId);
                deviceInfoBean.setOsVer(osVersion);
                deviceInfoBean.setTerminInfo(deviceMODEL);
                deviceInfoBean.setIpv4(ipv4);
                deviceInfoBean.setIpv6(ipv6);
                deviceInfoBean.setAppsFlyerId(appsFlyerId);
                deviceInfoBean.setGaid(gaid);
                deviceInfoBean.setLtUuid(ltUuid);
                SdkConfigManager.getInstance().setDeviceInfoBean(deviceInfoBean);
            }
            // Remaps the external code to an internal one: "0" becomes 2, "1" becomes 0 and "2"
            // becomes 1. Anything else keeps -1.
            int typeCode = -1;
            // A null type throws here; the exception is caught below and "" is returned.
            switch (type) {
                case TYPE_ORIGINAL:
                    typeCode = 2;
                    break;
                case TYPE_ENCRYPT:
                    typeCode = 0;
                    break;
                case TYPE_ENCRYPT_ENCODE:
                    typeCode = 1;
                    break;
                default:
                    break;
            }
            Map<String, String> dataMap = new HashMap<>();
            switch (typeCode) {
                case 0:
                    // Two-argument form with false, the same form getReportBaseInfoMap uses for
                    // encode "2".
                    dataMap.put("mac", AesUtil.aesEncrypt(deviceInfoBean.getMac(), false));
                    dataMap.put("serialno", AesUtil.aesEncrypt(deviceInfoBean.getSerialNo(), false));
                    dataMap.put("androidId", AesUtil.aesEncrypt(deviceInfoBean.getAndroidId(), false));
                    dataMap.put("osVer", AesUtil.aesEncrypt(deviceInfoBean.getOsVer(), false));
                    dataMap.put("terminInfo", AesUtil.aesEncrypt(deviceInfoBean.getTerminInfo(), false));
                    dataMap.put("ipv4", AesUtil.aesEncrypt(deviceInfoBean.getIpv4(), false));
                    dataMap.put("ipv6", AesUtil.aesEncrypt(deviceInfoBean.getIpv6(), false));
                    dataMap.put("appsFlyerId", AesUtil.aesEncrypt(deviceInfoBean.getAppsFlyerId(), false));
                    dataMap.put("gaid", AesUtil.aesEncrypt(deviceInfoBean.getGaid(), false));
                    dataMap.put("ltUuid", AesUtil.aesEncrypt(deviceInfoBean.getLtUuid(), false));

                    break;
                case 1:
                    // One-argument form of aesEncrypt.
                    dataMap.put("mac", AesUtil.aesEncrypt(deviceInfoBean.getMac()));
                    dataMap.put("serialno", AesUtil.aesEncrypt(deviceInfoBean.getSerialNo()));
                    dataMap.put("androidId", AesUtil.aesEncrypt(deviceInfoBean.getAndroidId()));
                    dataMap.put("osVer", AesUtil.aesEncrypt(deviceInfoBean.getOsVer()));
                    dataMap.put("terminInfo", AesUtil.aesEncrypt(deviceInfoBean.getTerminInfo()));
                    dataMap.put("ipv4", AesUtil.aesEncrypt(deviceInfoBean.getIpv4()));
                    dataMap.put("ipv6", AesUtil.aesEncrypt(deviceInfoBean.getIpv6()));
                    dataMap.put("appsFlyerId", AesUtil.aesEncrypt(deviceInfoBean.getAppsFlyerId()));
                    dataMap.put("gaid", AesUtil.aesEncrypt(deviceInfoBean.getGaid()));
                    dataMap.put("ltUuid", AesUtil.aesEncrypt(deviceInfoBean.getLtUuid()));
                    break;
                case 2:
                    // Raw values go in as they are. By default Gson omits map entries whose value
                    // is null, so a missing field drops its key from the JSON.
                    dataMap.put("mac", deviceInfoBean.getMac());
                    dataMap.put("serialno", deviceInfoBean.getSerialNo());
                    dataMap.put("androidId", deviceInfoBean.getAndroidId());
                    dataMap.put("osVer", deviceInfoBean.getOsVer());
                    dataMap.put("terminInfo", deviceInfoBean.getTerminInfo());
                    dataMap.put("ipv4", deviceInfoBean.getIpv4());
                    dataMap.put("ipv6", deviceInfoBean.getIpv6());
                    dataMap.put("appsFlyerId", deviceInfoBean.getAppsFlyerId());
                    dataMap.put("gaid", deviceInfoBean.getGaid());
                    dataMap.put("ltUuid", deviceInfoBean.getLtUuid());
                    break;
                // Any unmatched code leaves the map empty, which serialises to "{}".
                default:
                    break;
            }
            encodedStr = getGson().toJson(dataMap);
        } catch (Exception e) {
            // Any failure is logged and comes back as an empty string, which callers receive
            // instead of JSON.
            MLog.e(e);
            return "";
        }
        return encodedStr;
    }

    private Gson getGson() {
        if (mGson == null) {
            mGson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return mGson;
    }

    /**
     * The Plug lifecycle hooks do nothing here; the plugin keeps no per-activity state beyond the
     * Activity stored by init.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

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
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
