/*
 * Builds analytics event payloads for SDK flows and hands each one to the router plugin
 * "ShushuReportPlugin" through sdkReport. Covered flows include init, login, logout, account
 * switching, recharge, interface calls, ad and data logs, and integrated request/result events.
 * Each public method builds either an org.json JSONObject or a HashMap serialized by GsonUtils,
 * then calls sdkReport, which dispatches asynchronously and reports the outcome to an optional
 * SingleCall. String "param" inputs are parsed by getParams and jsonToHashMap and flattened into
 * top-level keys beside element_name. The singleton keeps two pieces of user state: setUser and
 * setBeforeSwitchUser must both run before doSwitchAccountChangeReport sends anything.
 */
package com.melleria.sdk.utils;

import com.google.gson.reflect.TypeToken;
import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.AppsflyerConfig;
import com.melleria.base.entity.FirebaseConfig;
import com.melleria.base.entity.SdkDomainConfig;
import com.melleria.base.utils.DateUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.log.MLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance; the two user fields below are written only by their setters and read
 * only by doSwitchAccountChangeReport, which supplies the "new" and "old" sides of a switch.
 */
public class ShushuLogHelper {
    /**
     * Holds the caller's UserBean by reference, so later changes to that object are visible here;
     * null makes doSwitchAccountChangeReport return without reporting.
     */
    private com.melleria.sdk.bean.UserBean mUserBean;
    /**
     * Unlike mUserBean, this is the helper's own UserBean instance, created lazily, into which
     * setBeforeSwitchUser copies the id and bind tag, so it keeps the values as they were when
     * that setter ran.
     */
    private com.melleria.sdk.bean.UserBean mBeforeSwitchUser;

    /**
     * The holder class is initialised by the JVM on the first getInstance call, which creates the
     * instance lazily and exactly once without explicit locking.
     */
    private static class ShushuLogHolder {
        private static final ShushuLogHelper INSTANCE = new ShushuLogHelper();
    }

    public static ShushuLogHelper getInstance() {
        return ShushuLogHolder.INSTANCE;
    }


    /**
     * Synchronous router call, so the plugin runs before this method returns; its return value is
     * ignored.
     */
    public void setGaid(String gaid) {
        MLog.d("Shushu | 设置gaid");
        PlugRouter.getRouter().executeSDKFuncSync(
            "ShushuReportPlugin",
            "setGaid",
            gaid);
    }

    /**
     * Only stores the reference; nothing is reported here, and passing null disables the switch
     * report until a non-null user is set.
     */
    public void setUser(com.melleria.sdk.bean.UserBean userBean) {
        MLog.d("ShuShu | 记录用户信息");
        this.mUserBean = userBean;

    }

    /**
     * 最近一次切换账号前的用户信息
     * @param userBean
     */
    public void setBeforeSwitchUser(UserBean userBean) {
        MLog.d("记录切换前的用户信息");
        // The snapshot object is created once and then overwritten on each call; a null userBean
        // throws a NullPointerException on the getter call below, since there is no try block.
        if(mBeforeSwitchUser == null) {
            mBeforeSwitchUser = new UserBean();
        }
        mBeforeSwitchUser.setUserId(userBean.getUserId());
        mBeforeSwitchUser.setUserId(userBean.getUserId());
        // The bind tag is what doSwitchAccountChangeReport later tests: a blank value there marks
        // the previous user as a guest.
        mBeforeSwitchUser.setBind(userBean.getBind());
    }

    /**
     * Sends a "click_ltsdk" event whose payload is element_name plus the flattened keys of param;
     * the callback gets the plugin result, or false if building the payload throws or the plugin
     * reports an error.
     */
    public void clickReport(String elementName, String param, SingleCall callback) {
        try {
            //元素名字 元素名字 element_name（string）	必须
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("element_name", elementName);
            // Param keys are written after element_name, so a param key "element_name" replaces
            // the given name. Values arrive as strings from jsonToHashMap, e.g. elementName "ok"
            // with param {"page":2} gives {"element_name":"ok","page":"2"}. If param is not valid
            // JSON, getParams logs and returns null, and only element_name is sent.
            if (!PreCheck.isAnyBlank(param)) {
                Map<String, Object> paramMap = getParams(param);
                if (paramMap != null && paramMap.size() > 0) {
                    for (String key : paramMap.keySet()) {
                        jsonObject.put(key, paramMap.get(key));
                    }
                }
            }
            // The callback is handed on to sdkReport, so on success it fires later from the async
            // proxy; only the catch below calls it synchronously.
            sdkReport("click_ltsdk", jsonObject.toString(), callback);

        } catch (Exception e) {
            MLog.e(e);
            if (callback != null) {
                callback.call(false);
            }
        }
    }

    //    Param
//          元素展示: 不同类型的弹框，Param的参数定义如下：
//参数名称	类型	说明	备注
//elementName	string	展示的弹框/元素名称
    public void showViewReport(String elementName, String param, SingleCall callback) {
        // Same flattening rules as clickReport, but the event name is "view_ltsdk".
        try {
            //元素名字 元素名字 element_name（string）	必须
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("element_name", elementName);
            if (!PreCheck.isAnyBlank(param)) {
                Map<String, Object> paramMap = getParams(param);
                if (paramMap != null && paramMap.size() > 0) {
                    for (String key : paramMap.keySet()) {
                        jsonObject.put(key, paramMap.get(key));
                    }
                }
            }
            sdkReport("view_ltsdk", jsonObject.toString(), callback);

        } catch (Exception e) {
            MLog.e(e);
            if (callback != null) {
                callback.call(false);
            }
        }
    }

    //上报SDK初始化开始打点
    // 初始化开始
//    Param
//初始化开始: Param 参数如下：
//参数名称	类型	说明	备注
//start_init_time	String	启动初始化时间	  SDK启动初始化时间
//    language	String	系统语言	   SDK获取到的系统语言标识
//network_status	String	网络状态	   SDK获取的网络状态
    public void initStartReport() {

        // Uses the two-argument sdkReport, so there is no callback; any failure while gathering
        // values is only logged and the event is dropped.
        try {
                JSONObject jsonObject = new JSONObject();
                // The recorded init time is treated as epoch milliseconds and formatted by
                // getDate(long) in the device's default time zone, with millisecond precision.
                jsonObject.put("start_init_time", getDate(SdkConfigManager.getInstance().getInitTime()));
                jsonObject.put("language", SdkConfigManager.getInstance().getInitLanguageCode());
                jsonObject.put("network_status", NetUtil.getNetworkType(BaseManager.getInstance().getHostContext()));
                sdkReport("init_start", jsonObject.toString());
        } catch (Exception e) {
            MLog.e(e);

        }

    }

//    Param
//初始化完成: Param 参数如下：
//参数名称	类型	说明	     备注
//init_time	number	初始化时间	  SDK初始化时间，SDK启动初始化完成- SDK启动初始化时间
//element_name	string	“SDK初始化完成”	初始化完成的事件名称
//env_type  string 当前服务器环境  1-测试环境  2-正式环境
    // 初始化完成
    public void initReport() {

        try {

            JSONObject jsonObject = new JSONObject();

            // Elapsed init duration in milliseconds: for a recorded start of 1000 and a current
            // time of 3500, init_time is 2500.
            jsonObject.put("init_time", System.currentTimeMillis() - SdkConfigManager.getInstance().getInitTime());
            jsonObject.put("element_name", "SDK初始化完成");
            // If fetching the config throws, the catch below drops both this event and the
            // integrated success event that follows.
            SdkDomainConfig sdkDomainConfig = ConfigService.getService().getConfigInfo().getSdkDomainConfig();
            if (sdkDomainConfig != null && sdkDomainConfig.getLoginUrl() != null) {
                // env_type is "1" whenever the login URL contains the substring "test" anywhere,
                // case-sensitively, and "2" otherwise. The key is omitted when the config or URL
                // is null.
                jsonObject.put("env_type", sdkDomainConfig.getLoginUrl().contains("test") ? "1" : "2");
            }

            // The integrated event sent next is given a fixed result whose status is the string
            // "1". reportIntegrateEvent therefore records return_code "1" and the success label
            // for it.
            sdkReport("init_ltsdk", jsonObject.toString(), null);

            // 整合事件结果上报

            reportIntegrateEvent("init_ltsdk", "SDK初始化", "", "{\"status\":\"1\",\"message\":\"成功\"}");

        } catch (Exception e) {
            MLog.e(e);

        }

    }

    // 初始化关键流程上报
    //    element_name	string	流程事件名称
    //    fail_reason	string 失败的原因
    public void initProcessEventReport(String elementName, String failReason) {

        // Both arguments are put as given; JSONObject.put with a null value removes the key, so a
        // null failReason leaves fail_reason out of the payload.
        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("element_name", elementName);
            jsonObject.put("fail_reason", failReason);

            sdkReport("init_ltsdk", jsonObject.toString(), null);

        } catch (Exception e) {
            MLog.e(e);

        }

    }

    /**
     * 显示协议详情页面
     * @param termsUrl
     * @param termsType
     * @param result
     * @param failReason
     */
    public void termsDetailShowingReport(String termsUrl, String termsType, String result, String failReason) {

        // There is no try block here, unlike the JSONObject-based methods, so any exception from
        // serialization or the router reaches the caller.
        Map<String, Object> resultMap = new HashMap<>();
        // 请求的url
        resultMap.put("url", termsUrl);
        resultMap.put("result", result);
        resultMap.put("fail_reason", failReason);
        resultMap.put("terms_type", termsType);
        resultMap.put("element_name", "terms_detail_showing");
        sdkReport("init_ltsdk", GsonUtils.toJson(resultMap), null);
    }

    /**
     * 用户来自大陆上报
     * @param dispatchUrl
     * @param staticUrl
     * @param desc
     * @param errorMsg
     */
    public void userMainLandReport(String dispatchUrl, String staticUrl, String desc, String errorMsg) {
        // The details are gathered into their own JSON object. Its text is then stored as the
        // string value of fail_reason, so receivers see escaped JSON inside a field, not a nested
        // object.
        JSONObject errorMsgJson = new JSONObject();
        try {
            errorMsgJson.put("desc", desc);
            errorMsgJson.put("url", dispatchUrl);
            errorMsgJson.put("backupUrl", staticUrl);
            errorMsgJson.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            // A failed put is logged and the method continues, sending whatever fields were added
            // before the failure.
            MLog.i("访问外网失败判定为大陆用户事件上报拼接参数异常：" + e.getMessage());
        }

        Map<String, Object> jsonObject = new HashMap<>();
        // The SIM operator name is read from the host context held by BaseManager at the moment of
        // reporting.
        jsonObject.put("sim_operator", PhoneUtil.getSimOperatorName(BaseManager.getInstance().getHostContext()));
        jsonObject.put("fail_reason", errorMsgJson.toString());
        jsonObject.put("element_name", "user_from_china_mainland");

        sdkReport("login_ltsdk", GsonUtils.toJson(jsonObject), null);

    }

    /**
     * 首次展示隐私政策弹窗上报
     */
    public void showFirstPolicyDialogReport() {

        try {

            // The payload carries only a fixed element name and is sent under the same
            // "view_ltsdk" event as showViewReport.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("element_name", "首次协议弹窗展示");
            sdkReport("view_ltsdk", jsonObject.toString(), null);

        } catch (Exception e) {
            MLog.e(e);

        }

    }

    /**
     * Same flattening and callback rules as clickReport, sent as "recharge_ltsdk".
     */
    public void rechargeReport(String elementName, String param, SingleCall callback) {
        try {
            //元素名字 元素名字 element_name（string）	必须
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("element_name", elementName);
            if (!PreCheck.isAnyBlank(param)) {
                Map<String, Object> paramMap = getParams(param);
                if (paramMap != null && paramMap.size() > 0) {
                    for (String key : paramMap.keySet()) {
                        jsonObject.put(key, paramMap.get(key));
                    }
                }
            }
            sdkReport("recharge_ltsdk", jsonObject.toString(), callback);
        } catch (Exception e) {
            MLog.e(e);
            if (callback != null) {
                callback.call(false);
            }
        }
    }

// 事件上报
    public void fcmEvent(String elementName, Map<String, String> params) {
        // element_name is put first and params are merged after it, so an "element_name" entry in
        // params overrides the given name; a null or empty params sends element_name alone.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("element_name", elementName);
        if (params != null && !params.isEmpty()) {
            paramMap.putAll(params);
        }
        sdkReport("fcm_ltsdk", GsonUtils.toJson(paramMap), null);
    }

    /**
     * Combines login flags from SdkConfigManager with the server result in sidVal. If sidVal is
     * not valid JSON, Gson throws, the catch below logs it, and no login event is sent.
     */
    public void doSdkLoginResultReport(String loginResult, String sidVal) {

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("element_name", "登录结果");
            jsonObject.put("is_auto", SdkConfigManager.getInstance().getLoginIsAuto());
            jsonObject.put("login_result", loginResult);
            String channelType = SdkConfigManager.getInstance().getLoginChannelType();
            jsonObject.put("channel_type", channelType);
            // The null-safe "0".equals check runs first, and a blank or null channel type is
            // treated the same as "0", selecting the guest-login label; every other value selects
            // the third-party label.
            if ("0".equals(channelType) || PreCheck.isAnyBlankOrNull(channelType)) {
                jsonObject.put("login_type", "游客账号校验登录");
            } else {
                jsonObject.put("login_type", "第三方账号登录");
            }
            if (!PreCheck.isAnyBlank(sidVal)) {
                jsonObject.put("return_val", sidVal);
                // The raw text is kept in return_val, and status and message are copied out. Gson
                // reads untyped JSON numbers as Double, so {"status":1} gives return_code 1.0,
                // while {"status":"1"} keeps "1".
                Map<String, Object> map = GsonUtils.gson().fromJson(sidVal, new TypeToken<Map<String, Object>>() {
                }.getType());
                if (map != null) {
                    jsonObject.put("return_code", map.get("status"));
                    jsonObject.put("return_msg", map.get("message"));
                }
            }
            sdkReport("login_ltsdk", jsonObject.toString(), null);

        } catch (Exception e) {
            MLog.e(e);

        }

    }

    /**
     * 注销结果上报
     * @param logoutResult
     */
    public void doSdkLogoutReport(String logoutResult) {
        // Only JSONException is caught, so a runtime exception from the config lookup below
        // propagates to the caller.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("element_name", "注销结果");
            jsonObject.put("logout_result", logoutResult);
            // As in initReport, env_type is left out when the domain config or its URL is missing.
            SdkDomainConfig sdkDomainConfig = ConfigService.getService().getConfigInfo().getSdkDomainConfig();
            if (sdkDomainConfig != null && sdkDomainConfig.getLoginUrl() != null) {
                String envType = sdkDomainConfig.getLoginUrl().contains("test") ? "1" : "2";
                jsonObject.put("env_type", envType);
            }


            sdkReport("logout_ltsdk", jsonObject.toString(), null);
        } catch (JSONException e) {
            MLog.e(e);
        }

    }

    /**
     * 自定义登录上报
     */
    public void doSdkLoginReport() {
        // Sends only a fixed element name under "login_ltsdk", with no user or result fields.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("element_name", "登录上报");
            sdkReport("login_ltsdk", jsonObject.toString(), null);

        } catch (Exception e) {
            MLog.e(e);

        }
    }


    /**
     * 切换账号上报：切换前的账号为游客且与当前登录账号不同时上报
     */
    public void doSwitchAccountChangeReport() {

        try {

            // Both setUser and setBeforeSwitchUser must have run first; until then the method
            // returns silently without reporting.
            if (mBeforeSwitchUser == null || mUserBean == null) {
                return;
            }

            JSONObject jsonObject = new JSONObject();

            //场景（solo切换还是账号中心登录切换）
            String switchAccountPageType = SdkConfigManager.getInstance().getSwitchFromSolo();
            // Only the exact string "1" selects "solo"; any other value, including null, is
            // reported as "account_center".
            if ("1".equals(switchAccountPageType)) {
                jsonObject.put("element_name", "solo");
            } else {
                jsonObject.put("element_name", "account_center");
            }

            //新用户
            String userId = mUserBean.getUserId();
            if (PreCheck.isAnyBlank(userId)) {
                userId = mUserBean.getUserId();
            }

            //老用户
            String oldUserId = mBeforeSwitchUser.getUserId();
            if (PreCheck.isAnyBlank(oldUserId)) {
                oldUserId = mBeforeSwitchUser.getUserId();
            }

            String oldBindTag = mBeforeSwitchUser.getBind();
            MLog.d("oldBindTag=" + oldBindTag);
            // A blank bind tag on the pre-switch snapshot is what marks that user as a guest.
            boolean isGuestBeforeSwitch = PreCheck.isAnyBlank(oldBindTag);

            // sid and sid_old are filled in before the decision below, but the object is discarded
            // unless the event is sent.
            jsonObject.put("sid", userId);
            jsonObject.put("sid_old", oldUserId);

            // A null userId makes equals throw here; the catch at the end logs it and nothing is
            // reported.
            MLog.d("isGuestBeforeSwitch=" + isGuestBeforeSwitch + " , equals?=" + userId.equals(oldUserId));
            //原始用户是游客
            //切换前的用户和切换后的登录用户不同
            if (isGuestBeforeSwitch && !userId.equals(oldUserId)) {
                sdkReport("switch_account_ltsdk", jsonObject.toString(), null);
            }



        } catch (Exception e) {
            MLog.e(e);

        }

    }

    //上报ironSource相关日志
    public void doSdkIronSourceLogReport(String param) {

        // The string param is parsed and flattened, so every value here is a string. At least two
        // keys are required, otherwise nothing is sent.
        try {

            Map<String, Object> paramMap = getParams(param);

            if (paramMap != null && paramMap.size() > 1) {

                JSONObject jsonObject = new JSONObject();

                // String.valueOf on a missing key yields the text "null", so absent fields are
                // sent as that word instead of being left out.
                String logType = String.valueOf(paramMap.get("logType"));//logType
                String codeStr = String.valueOf(paramMap.get("status"));//status  状态码
                String adPlatform = String.valueOf(paramMap.get("adPlatform"));//adPlatform   广告平台
                String adType = String.valueOf(paramMap.get("adType"));//adType  广告类型
                String place = String.valueOf(paramMap.get("place"));//place  广告位置标识
                String sid = String.valueOf(paramMap.get("sid"));//sid  // 上报日志的用户

                String extend = String.valueOf(paramMap.get("extend"));
                if (PreCheck.isAnyBlankOrNull(codeStr)) {
                    MLog.e("shushu | doSdkIronSourceLogReport params status为空");
                    return;
                }
                // A status that is not a plain integer, such as "2.5", makes parseInt throw; the
                // catch drops the whole log event.
                int code = Integer.parseInt(codeStr);


                jsonObject.put("logType", logType);
                jsonObject.put("status", code);
                jsonObject.put("adPlatform", adPlatform);
                jsonObject.put("adType", adType);
                jsonObject.put("place", place);
                jsonObject.put("sid", sid);
                jsonObject.put("extend", extend);

                sdkReport("log_ltsdk", jsonObject.toString(), null);
            }

        } catch (Exception e) {
            MLog.e(e);

        }

    }

    /**
     * The event name is chosen by the caller, and triggerTime is the current local time formatted
     * to milliseconds.
     */
    public void switchAccountFuncReport(String eventName, String elementName, String exceptionMsg, String languageCode, String languageVer, String result, String resultValue) {

        try {

            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("element_name", elementName);
            resultMap.put("extendMsg", exceptionMsg);
            resultMap.put("triggerTime", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));

            // switch_account_result is only added for a non-blank result, so callers can omit it
            // by passing a blank value.
            if (!PreCheck.isAnyBlank(result)) {
                resultMap.put("switch_account_result", result);
            }

            if (!PreCheck.isAnyBlank(resultValue)) {
                resultMap.put("return_val", resultValue);
                // Same parsing as in doSdkLoginResultReport: invalid JSON throws and the catch
                // drops the whole report; numeric status values come out as Double.
                Map<String, Object> map = GsonUtils.gson().fromJson(resultValue, new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
                }.getType());
                if (map != null) {
                    resultMap.put("return_code", map.get("status"));
                    resultMap.put("return_msg", map.get("message"));
                }
            }

            Map<String, Object> languageMap = new HashMap<>();
            languageMap.put("languageCode", languageCode);
            languageMap.put("languageVer", languageVer);
            // The language fields are serialized to a JSON string and stored as the value of
            // "params", so the final payload nests them as escaped text.
            resultMap.put("params", GsonUtils.gson().toJson(languageMap));

            sdkReport(eventName, GsonUtils.gson().toJson(resultMap), null);

        } catch (Exception e) {
            MLog.e(e);

        }

    }

    /**
     * Sdk支付性能上报
     *       String reportChannel 上报渠道
     *       String reportEventName 上报事件名
     *       String reportEventData 上报事件内容
     *       flyingResult; 返回结果
     *       extendMsg; 其它扩展信息
     *       String eventName; 事件名
     *       eventValue; 事件值
     */

    public void payPerfReport(String reportChannel, String reportEventName, String reportEventData,
                              String flyingResult, String extendMsg, String eventName, String eventValue, SingleCall callback) {

        // Every pay-performance record goes out under "log_ltsdk" with the fixed element name
        // "PayEventReport". The eventName and eventValue parameters are renamed to gameEventKey
        // and gameEventValue in the payload.
        try {
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("element_name", "PayEventReport");
            resultMap.put("reportChannel", reportChannel);
            resultMap.put("reportEventName", reportEventName);
            resultMap.put("reportEventData", reportEventData);
            resultMap.put("gameEventKey", eventName);
            resultMap.put("gameEventValue", eventValue);
            resultMap.put("flyingResult", flyingResult);
            resultMap.put("extendMsg", extendMsg);

            sdkReport("log_ltsdk", GsonUtils.gson().toJson(resultMap), callback);

        } catch (Exception e) {
            MLog.e(e);
            if (callback != null) {
                callback.call(false);
            }
        }
    }

    //
    //上报数据类ERROR消息
    //
    //参数
    //incidentDec 事件名字
    //values 事件内容
    //exceptionMsg; 扩展信息

    public void logDataReportError(String error, String values, String exceptionMsg) {

        // The error argument is sent under the key incidentDec, with the fixed element name
        // "DataReportProblem" and event "log_ltsdk".
        try {

            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("element_name", "DataReportProblem");
            resultMap.put("incidentDec", error);
            resultMap.put("values", values);
            resultMap.put("extendMsg", exceptionMsg);

            sdkReport("log_ltsdk", GsonUtils.gson().toJson(resultMap), null);

        } catch (Exception e) {
            MLog.e(e);

        }

    }

//日本合规接口新增的上报
//参数
//eventName: 事件名,
//elementName: 元素名字,
//result: 上报的sid,
//returnval: 上报的年龄


    public void japanComplianceReport(String eventName, String elementName, String result, String returnval) {

        // The event name comes from the caller; only the three keys built here are sent, with no
        // timestamp or environment fields.
        try {
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("element_name", elementName);
            resultMap.put("sid", result);
            resultMap.put("age", returnval);


            sdkReport(eventName, GsonUtils.gson().toJson(resultMap), null);

        } catch (Exception e) {
            MLog.e(e);

        }
    }

//FlyingKey回传事件上报 入口参数如下：
//incidentDec: 事件描述
//extendMsg: 扩展信息
//flyingResult: 返回结果
//reportChannel: 上报渠道
//reportEventName: 上报事件名
//reportEventData: 上报事件内容

    public void flyingKeySendBackReport(String incidentDec, String extendMsg, String flyingResult,
                                        String reportChannel, String reportEventName, String reportEventData, SingleCall callback) {

        // Fixed element name "FlyingKeySendBack" under "log_ltsdk". The callback follows the usual
        // rule: the plugin result on success, and false on a local exception or a plugin error.
        try {

            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("element_name", "FlyingKeySendBack");
            resultMap.put("incidentDec", incidentDec);
            resultMap.put("extendMsg", extendMsg);
            resultMap.put("flyingResult", flyingResult);
            resultMap.put("reportChannel", reportChannel);
            resultMap.put("reportEventName", reportEventName);
            resultMap.put("reportEventData", reportEventData);

            sdkReport("log_ltsdk", GsonUtils.gson().toJson(resultMap), callback);

        } catch (Exception e) {
            MLog.e(e);
            if (callback != null) {
                callback.call(false);
            }
        }

    }
//    绑定账号过程中的相关操作的上报
//
//    参数
//    String eventName, 事件名
//    String elementName,
//    String exceptionMsg, 信息
//    Map<String, Object> paramsMap,
//    String returnVal 返回结果

    public void bindAccountFuncReport(String eventName, String elementName,
                                      String exceptionMsg, Map<String, Object> paramsMap, String returnVal) {

        // Same return_val parsing rules as switchAccountFuncReport. paramsMap is serialized to a
        // JSON string under "params" only when it is non-null.
        try {

            Map<String, Object> resultMap = new HashMap<>();

            resultMap.put("element_name", elementName);
            resultMap.put("extendMsg", exceptionMsg);
            resultMap.put("triggerTime", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));

            if (!PreCheck.isAnyBlank(returnVal)) {
                resultMap.put("return_val", returnVal);
                Map<String, Object> map = GsonUtils.gson().fromJson(returnVal, new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
                }.getType());
                if (map != null) {
                    resultMap.put("return_code", map.get("status"));
                    resultMap.put("return_msg", map.get("message"));
                }
            }

            if (paramsMap != null) {
                resultMap.put("params", GsonUtils.gson().toJson(paramsMap));
            }

            sdkReport(eventName, GsonUtils.gson().toJson(resultMap), null);

        } catch (Exception e) {
            MLog.e(e);

        }

    }

    /**
     * SeaIsAdRevenue广告收益事件上报
     */
    public void seaIsAdRevenueEvent(Map<String, Object> event) {
        // The caller's map is modified in place by adding element_name. An unmodifiable or null
        // map throws, the catch logs it, and nothing is sent.
        try {
            event.put("element_name", "SeaIsAdRevenue");
            sdkReport("log_ltsdk", GsonUtils.gson().toJson(event), null);

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * firebase事件
     */
    public void reportFirebaseLog(Map<String, Object> event) {
        // The map is serialized exactly as given under the event "ReportFirebase"; unlike most
        // methods here, no element_name is added.
        try {
            sdkReport("ReportFirebase", GsonUtils.gson().toJson(event), null);

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Appsflyer 自定义事件 - 汇报服务器开始
     * @param reportEventName 上报的事件名
     * @param reportEventValue 上报的值
     */
    public void reportAppsflyerCustomEventStart(String reportEventName, String reportEventValue) {
        // Nothing is sent unless the config switch is on. Null name or value are replaced by "",
        // so both keys are always present in the payload.
        if (!shouldAppsflyerReportToShushu()) return;
        Map<String, Object> map = new HashMap<>();
        map.put("report_event_name", reportEventName == null ? "" : reportEventName);
        map.put("report_event_value", reportEventValue == null ? "" : reportEventValue);
        sdkReport("appsflyer_custom_event_start", GsonUtils.gson().toJson(map), null);
    }

    /**
     * Appsflyer 自定义事件 - 汇报服务器成功
     * @param reportEventName 上报的事件名
     * @param reportEventValue 上报的值
     */
    public void reportAppsflyerCustomEventSuccess(String reportEventName, String reportEventValue) {
        if (!shouldAppsflyerReportToShushu()) return;
        Map<String, Object> map = new HashMap<>();
        map.put("report_event_name", reportEventName == null ? "" : reportEventName);
        map.put("report_event_value", reportEventValue == null ? "" : reportEventValue);
        map.put("callback_content", ""); // 成功回调内容，当前为空
        sdkReport("appsflyer_custom_event_success", GsonUtils.gson().toJson(map), null);
    }

    /**
     * Appsflyer 自定义事件 - 汇报服务器失败
     * @param reportEventName 上报的事件名
     * @param reportEventValue 上报的值
     * @param failReason 失败原因
     */
    public void reportAppsflyerCustomEventFail(String reportEventName, String reportEventValue, String failReason) {
        if (!shouldAppsflyerReportToShushu()) return;
        Map<String, Object> map = new HashMap<>();
        map.put("report_event_name", reportEventName == null ? "" : reportEventName);
        map.put("report_event_value", reportEventValue == null ? "" : reportEventValue);
        map.put("fail_reason", failReason == null ? "" : failReason);
        sdkReport("appsflyer_custom_event_fail", GsonUtils.gson().toJson(map), null);
    }

    /**
     * 检查 Appsflyer 自定义事件汇报数数开关是否打开
     * @return true 表示打开，false 表示未打开
     */
    private boolean shouldAppsflyerReportToShushu() {
        // The switch counts as on only for the exact string "1". A missing config, or any
        // exception while reading it, returns false and suppresses all three reports that use this
        // check.
        try {
            AppsflyerConfig config = ConfigService.getService().getConfigInfo().getAppsflyerConfig();
            return config != null && "1".equals(config.getReportToShushuSwitch());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Firebase 自定义事件 - 准备汇报服务器
     * @param reportEventName 上报的事件名
     * @param reportEventValue 上报的值
     */
    public void reportFirebaseCustomEventStart(String reportEventName, String reportEventValue) {
        // Uses the same gating and empty-string defaults as the start report above, but reads the
        // switch from FirebaseConfig instead.
        if (!shouldFirebaseReportToShushu()) return;
        Map<String, Object> map = new HashMap<>();
        map.put("report_event_name", reportEventName == null ? "" : reportEventName);
        map.put("report_event_value", reportEventValue == null ? "" : reportEventValue);
        sdkReport("firebase_custom_event_start", GsonUtils.gson().toJson(map), null);
    }

    /**
     * Firebase 自定义事件 - 汇报服务器完成
     * @param reportEventName 上报的事件名
     * @param reportEventValue 上报的值
     */
    public void reportFirebaseCustomEventComplete(String reportEventName, String reportEventValue) {
        if (!shouldFirebaseReportToShushu()) return;
        Map<String, Object> map = new HashMap<>();
        map.put("report_event_name", reportEventName == null ? "" : reportEventName);
        map.put("report_event_value", reportEventValue == null ? "" : reportEventValue);
        sdkReport("firebase_custom_event_complete", GsonUtils.gson().toJson(map), null);
    }

    /**
     * 检查 Firebase 自定义事件汇报数数开关是否打开
     * @return true 表示打开，false 表示未打开
     */
    private boolean shouldFirebaseReportToShushu() {
        try {
            // Same rule as shouldAppsflyerReportToShushu: only "1" enables reporting, and any
            // exception counts as off.
            FirebaseConfig  config = ConfigService.getService().getConfigInfo().getFirebaseConfig();
            return config != null && "1".equals(config.getReportToShushuSwitch());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 切换环境上报
     * @param status 上报的元素名字
     * @param message 失败原因
     */
    public void reportSetEnvResult(String status, String message) {
        // The status argument becomes element_name and message becomes fail_reason; there is no
        // try block, so errors reach the caller.
        Map<String, Object> map = new HashMap<>();
        map.put("element_name", status);
        map.put("fail_reason", message);
        sdkReport("set_test_env", GsonUtils.gson().toJson(map), null);
    }

    /**
     * 切换环境调用
     * @param type
     */
    public void reportSetEnvEvent(String type) {
        // Reported as an interface call under "interface_ltsdk", carrying the requested
        // environment type in "param".
        Map<String, Object> map = new HashMap<>();
        map.put("interface_name", "setEnv");
        map.put("param", type);
        sdkReport("interface_ltsdk", GsonUtils.gson().toJson(map), null);
    }

    /**
     * 展示订阅邮箱
     */
    public void reportShowSubscribeEmail() {
        // With empty params, either the blank check skips parsing, or parsing "" fails and
        // getParams returns null; in both cases only interface_name is sent.
        interfaceReport("showSubscribeEmailView", "");
    }

    /**
     * 必须
     * 接口调用: 不同接口的Param的参数定义如下：
     *参数名称	类型	说明	备注
     *interfaceName	string	调用的接口名称
     */
    public void interfaceReport(String interfaceName, String params) {
        // Same flattening as clickReport, but the name goes under interface_name, there is no
        // callback, and the event is always "interface_ltsdk".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("interface_name", interfaceName);
            if (!PreCheck.isAnyBlank(params)) {
                Map<String, Object> paramsObj = getParams(params);
                if (paramsObj != null && paramsObj.size() > 0) {
                    for (String key : paramsObj.keySet()) {
                        jsonObject.put(key, paramsObj.get(key));
                    }
                }
            }
            sdkReport("interface_ltsdk", jsonObject.toString(), null);

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 展示绑定手机号
     */
    public void reportShowBindPhone() {
        interfaceReport("showBindPhoneView", "");
    }

    /**
     * 事件上报，整合请求参数与返回结果
     * @param eventName
     * @param resultInfo
     * @param paramJson
     * @param codeStr
     */
    public void reportIntegrateEvent(String eventName, String resultInfo, String paramJson, String codeStr) {

        // 记录请求参数&返回结果的方法
        Map<String, Object> resultMap = new HashMap<>();
        // The second argument becomes element_name; eventName is used only as the event passed to
        // sdkReport.
        resultMap.put("element_name", resultInfo);
        // 请求的参数
        resultMap.put("params", paramJson);
        try {
            // If codeStr is null or not a JSON object, the parse throws or yields null and the
            // empty catch skips these fields, but the raw text is still sent in return_val. Only
            // the string "1" counts as success: {"status":"1","message":"ok"} gives return_code
            // "1", the success label and return_msg "ok"; {"status":1} gives 1.0 and the failure
            // label.
            Map<String, Object> resultDataMap = GsonUtils.gson().fromJson(codeStr, new TypeToken<Map<String, Object>>(){}.getType());
            if (resultDataMap.get("status") != null) {
                resultMap.put("return_code",  resultDataMap.get("status"));
                resultMap.put("result",  "1".equals(resultDataMap.get("status")) ? "成功" : "失败");
            }
            if (resultDataMap.get("message") != null) {
                resultMap.put("return_msg",  resultDataMap.get("message"));
            }
        } catch (Exception e) {

        }

        // 返回的结果
        resultMap.put("return_val", codeStr);

        // This lookup is outside the try block, so an exception from it reaches the caller and the
        // event is not sent.
        SdkDomainConfig sdkDomainConfig = ConfigService.getService().getConfigInfo().getSdkDomainConfig();
        if (sdkDomainConfig != null && sdkDomainConfig.getLoginUrl() != null) {
            resultMap.put("env_type", sdkDomainConfig.getLoginUrl().contains("test") ? "1" : "2");
        }

        sdkReport(eventName, GsonUtils.gson().toJson(resultMap), null);

    }

    /**
     * 整合事件结果上报代理回调
     * @param callback
     * @param paramJson
     * @param resultInfo
     * @param eventName
     * @return
     */
    public OptCallBack<Object> generateIntegrateProxyCallback(OptCallBack callback, String paramJson, String resultInfo, String eventName) {
        // Each outcome is reported first and then forwarded to the wrapped callback, which may be
        // null; the wrapper itself is always returned.
        return new OptCallBack<Object>() {
            @Override
            public void onComplete(Object data, Object... showext) {
                // The result's toString text is what reportIntegrateEvent parses for status and
                // message.
                ShushuLogHelper.getInstance().reportIntegrateEvent(resultInfo, eventName, paramJson, data.toString());
                if (callback != null) {
                    callback.onComplete(data, showext);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A throwable's toString is not JSON, so the parse in reportIntegrateEvent fails
                // and only return_val carries the error text.
                ShushuLogHelper.getInstance().reportIntegrateEvent(resultInfo, eventName, paramJson, throwable.toString());
                if (callback != null) {
                    callback.onError(throwable);
                }
            }
        };
    }

    /**
     * Generic entry: the whole params map is serialized as the payload with no element_name added
     * and no callback.
     */
    public void trackEvent(String event, Map<String, ?> params) {
        sdkReport(event, GsonUtils.gson().toJson(params));
    }

    /**
     * Fire-and-forget form: with a null callback, neither success nor failure is reported back.
     */
    public void sdkReport(String element, String paramJson) {
        sdkReport(element, paramJson, null);
    }

    /**
     * Dispatches asynchronously to the plugin's sdkReport function with the event name and JSON
     * text. The proxy passes the plugin's data to the callback on success and false on error, so
     * callers must handle both a result object and false.
     */
    public void sdkReport(String element, String paramJson, SingleCall callback) {
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
                @Override
                public void onComplete(Object data, Object... showext) {
                    if (callback != null) {
                        callback.call(data);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (callback != null) {
                        callback.call(false);
                    }
                }
            },
            "ShushuReportPlugin",
            "sdkReport",
            element, paramJson);
    }

    /**
     * Accepts a JSON object string, which is parsed and flattened into a new map, or a Map, which
     * is returned as the same instance via an unchecked cast. Null, any other type, and parse
     * errors are logged and give null.
     */
    private Map<String, Object> getParams(Object data) {
        try {
            if (data == null) {
                MLog.d("data 不能为空！");
                return null;

            }
            Map<String, Object> paramMap = null;
            if (data instanceof String) {
                paramMap = jsonToHashMap(new JSONObject( (String )data ));
            } else if (data instanceof Map) {
                paramMap = ( Map<String, Object>)data;
            } else {
                MLog.d("data 必须为map对象或者json字符串！");
                return null;
            }

            return paramMap;
        } catch (Exception e) {
            MLog.e(e);

        }
        return null;
    }

    /**
     * Every value is stored as a string via optString, and nested objects become their JSON text,
     * e.g. {"a":1,"b":{"c":true}} gives a="1" and b="{\"c\":true}".
     */
    private Map<String, Object> jsonToHashMap(JSONObject jsonObject) throws Exception {
        Map<String, Object> returnMap = new HashMap<String, Object>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = jsonObject.optString(key);
            returnMap.put(key, value);
        }
        return returnMap;
    }

    /**
     * Formats the current time through DateUtil, falling back to the raw epoch milliseconds as
     * text if formatting throws.
     */
    private String getDate() {
        try {
            return DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
        } catch (Exception e) {
            MLog.e(e);

            return "" + System.currentTimeMillis();

        }
    }

    /**
     * A new SimpleDateFormat is created on each call because that class is not thread-safe; it
     * uses the default time zone and locale, and falls back to the raw millisecond value as text
     * on failure.
     */
    private String getDate(long date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            return sdf.format(calendar.getTime());
        } catch (Exception e) {
            MLog.e(e);

            return "" + date;

        }
    }


}
