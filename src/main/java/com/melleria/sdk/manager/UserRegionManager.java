/*
 * Reads three region values from plugins (billing country, IP position and IP area) and reports
 * the billing country to the login domain. reportUserRegion builds a JSON body from game info, the
 * given sid and token, and the store area. It posts the body and tracks a start event, then a
 * success or fail event, all sharing one eventValues map. Each getter turns its plugin's answer
 * into a string and returns "" when that string is blank.
 */
package com.melleria.sdk.manager;

import com.melleria.base.ConfigService;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户地区管理类
 */
public class UserRegionManager {

    public static final String TAG = "UserRegionManager";

    /**
     * STATUS_SUCCESS is "1", but reportUserRegion treats the server's "0" as success; this class
     * does not read STATUS_SUCCESS.
     */
    public static final String STATUS_KEY = "status";
    public static final String STATUS_SUCCESS = "1";

    /**
     * 地区上报相关事件
     */
    public static final String EVENT_LOGIN_STOREAREA_REPORT_START = "login_storearea_report_start";
    /**
     * The start event is tracked before the request, and one of success or fail follows from the
     * callback.
     */
    public static final String EVENT_LOGIN_STOREAREA_REPORT_SUCCESS = "login_storearea_report_success";
    public static final String EVENT_LOGIN_STOREAREA_REPORT_FAIL = "login_storearea_report_fail";

    /**
     * 单例实例
     */
    public static class Holder {
        private static final UserRegionManager INSTANCE =
                new UserRegionManager();
    }

    /**
     * @return 管理类实例
     */
    public static UserRegionManager sharedInstance() {
        return UserRegionManager.Holder.INSTANCE;
    }

    /**
     * 私有构造函数
     */
    private UserRegionManager() {

    }


    public void reportUserRegion(String sid, String token) {
        MLog.d(TAG, "reportUserRegion");
        // The store area is read at call time; when the plugin gives a blank value, the area sent
        // is "".
        String storeArea = getStoreArea();
        String url = UrlManager.getLoginDomain() + "/sdk/report/v3/area_report.do";

        // 参数组装
        Map<String, String> params = new HashMap<>();
        params.put("game", ConfigService.getService().getGameInfo().getGame());
        params.put("sid", sid);
        params.put("channelNo", ConfigService.getService().getGameInfo().getChannel());
        params.put("token", token);
        params.put("area", storeArea);

        // params
        final String paramsStr = GsonUtils.toJson(params);

        // eventValues
        final Map<String, String> eventValues = new HashMap<>();
        eventValues.put("url", url);
        eventValues.put("params", paramsStr);
        ShushuLogHelper.getInstance().trackEvent(EVENT_LOGIN_STOREAREA_REPORT_START, eventValues);

        // 网络请求，上报地区
        HttpHelper
                .postJson(paramsStr)
                .url(url)
                .enqueue(new StringCallback() {
                    @Override
                    protected void onSuccess(String result) {
                        MLog.d(TAG, "reportUserRegion result: " + result);
                        // result is added before parsing, so both the success and the fail events
                        // carry the raw body.
                        eventValues.put("result", result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A body that is not JSON, or one with no status, makes this throw.
                            // The catch turns that into a fail event with the reason parse error.
                            String status = jsonObject.getString(STATUS_KEY);
                            // 接口的status == 0: 成功
                            if ("0".equals(status)) {
                                // success
                                ShushuLogHelper.getInstance().trackEvent(EVENT_LOGIN_STOREAREA_REPORT_SUCCESS, eventValues);
                            } else {
                                eventValues.put("fail_reason", "reportUserRegion result status is not success");
                                ShushuLogHelper.getInstance().trackEvent(EVENT_LOGIN_STOREAREA_REPORT_FAIL, eventValues);
                            }
                        } catch (Exception e) {
                            MLog.e(TAG, "reportUserRegion result parse error", e);
                            eventValues.put("fail_reason", "reportUserRegion result parse error");
                            ShushuLogHelper.getInstance().trackEvent(EVENT_LOGIN_STOREAREA_REPORT_FAIL, eventValues);
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, Throwable throwable) {
                        MLog.e(TAG, "reportUserRegion result fail", throwable);
                        // The error code is not recorded; only the logged throwable and a fixed
                        // reason go out.
                        eventValues.put("fail_reason", "reportUserRegion result fail");
                        ShushuLogHelper.getInstance().trackEvent(EVENT_LOGIN_STOREAREA_REPORT_FAIL, eventValues);
                    }
                });
    }

    /**
     * 获取用户IP地区
     *
     * @return 用户IP地区
     */
    public String getIpPosition() {
        Object ipInfo = PlugRouter.getRouter().executeSDKFuncSync("IPAnalyzePlugin", "getIpPosition");
        // The plugin's answer is turned into text by string concatenation, and blank text gives
        // "". getIpArea and getStoreArea follow the same steps with their own plugin calls.
        String ipPosition = "" + ipInfo;
        if (!PreCheck.isAnyBlankOrNull(ipPosition)) {
            return ipPosition;
        }
        return "";
    }

    public String getIpArea() {
        Object ipInfo = PlugRouter.getRouter().executeSDKFuncSync("IPAnalyzePlugin", "getIpArea");
        String ipArea = "" + ipInfo;
        if (!PreCheck.isAnyBlankOrNull(ipArea)) {
            return ipArea;
        }
        return "";
    }

    /**
     * 获取商店地区
     *
     * @return 用户GooglePlay商店地区
     */
    public String getStoreArea() {
        // The billing country comes from the GooglePlugin route, and this value is what
        // reportUserRegion sends as area.
        Object googleStoreArea = PlugRouter.getRouter().executeSDKFuncSync("GooglePlugin", "getBillingCountry");
        String storeArea = "" + googleStoreArea;
        if (!PreCheck.isAnyBlankOrNull(storeArea)) {
            return storeArea;
        }
        return "";
    }
}
