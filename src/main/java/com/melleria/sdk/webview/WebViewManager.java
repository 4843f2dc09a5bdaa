/*
 * Opens a URL passed in as a JSON string, either inside SdkActivity or in an external browser,
 * after checking remote per-URL settings. launch parses the params and looks up a switch entry and
 * an inside entry keyed by the URL's MD5 in the WebViewConfig URL map. It then appends any nested
 * params as a query string and dispatches. Each outcome goes to the optional callback as JSON with
 * status and message fields. One eventValue map is filled in step by step and sent through track
 * at each stage.
 */
package com.melleria.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.WebViewConfig;
import com.melleria.base.utils.MD5Util;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.activity.SdkActivity;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewManager {

    public static final String TAG = "WebViewManager";

    /**
     * Keys read from the caller's JSON; PARAMS is also used as the event-map key for the raw
     * input.
     */
    public static final String PARAMS = "params";
    public static final String PARAM_URL = "url";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_INSIDE = "inside";
    public static final String PARAM_SCREEN_ORIENTATION = "screenOrientation";

    /**
     * 在SdkActivity打开
     */
    private static final String OPEN_IN_WEBVIEW = "1";
    /**
     * 在外部浏览器打开
     */
    private static final String OPEN_IN_BROWSER = "2";

    /**
     * Values sent in the callback's "status" field, one per outcome of launch.
     */
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_VALID_PARAMS = "2";
    public static final String STATUS_PARSE_PARAMS_FAILED = "3";
    public static final String STATUS_URL_EMPTY = "4";
    public static final String STATUS_FEATURE_NOT_SUPPORTED = "5";
    public static final String STATUS_OPEN_BROWSER_FAILED = "6";
    public static final String STATUS_LOAD_FAILED = "7";

    /**
     * 开关关闭
     */
    private static final String CONFIG_SWITCH_CLOSE = "0";
    /**
     * 需要使用toolbar
     */
    private static final String TYPE_NEED_TOOLBAR = "1";

    public static final String EVENT_INVOKE_OPEN_HTML = "invoke_open_html";
    public static final String EVENT_INVOKE_OPEN_HTML_RESULT = "invoke_open_html_result";
    public static final String EVENT_INVOKE_OPEN_HTML_IN_WEBVIEW = "open_html_in_webview";
    public static final String EVENT_INVOKE_OPEN_HTML_IN_BROWSER = "open_html_in_browser";

    private WebViewManager() {

    }

    /**
     * Same as the three-argument form, with an empty extra passed on to SdkActivity.
     */
    public void launch(String params, OptCallBack<String> callBack) {
        launch(params, callBack, "");
    }

    /**
     * 页面跳转
     */
    public void launch(String params, OptCallBack<String> callBack, String extra) {
        Map<String, String> eventValue = new HashMap<>();
        //事件0：SDK api开始调用
        eventValue.put(PARAMS, params);
        // Tracked before any validation, so every call is recorded, including blank input.
        track(EVENT_INVOKE_OPEN_HTML, eventValue);
        MLog.d(TAG, "launch params:" + params);

        if (PreCheck.isAnyBlankOrNull(params)) {
            eventValue.put("fail_reason", "game input params is empty");
            track(EVENT_INVOKE_OPEN_HTML_RESULT, eventValue);
            callbackResult(callBack, STATUS_VALID_PARAMS, "The parameter is empty or null.");
            return;
        }

        try {
            JSONObject paramsJson = new JSONObject(params);
            // optString yields an empty string when the key is absent, so a missing url falls into
            // the blank check below.
            String url = paramsJson.optString(PARAM_URL);
            if (PreCheck.isAnyBlankOrNull(url)) {
                callbackResult(callBack, STATUS_URL_EMPTY, "The required field url is missing");
                eventValue.put("fail_reason", "The required field url is missing");
                track(EVENT_INVOKE_OPEN_HTML_RESULT, eventValue);
                return;
            }
            String md5Url = MD5Util.getMd5(url);
            //事件1：链接MD5，开关状态，inside状态
            WebViewConfig webViewConfig = ConfigService.getService().getConfigInfo().getWebViewConfig();
            // Config entries are keyed by the URL's MD5 plus a suffix, for example the hash
            // followed by "switch".
            String switchKey = md5Url + "switch";
            String insideKey = md5Url + "inside";
            MLog.d(TAG, "switchKey:" + switchKey + ",insideKey:" + insideKey);

            // A null value here means the config has no entry for this URL.
            String switchValue = null;//是否开启（不设置默认开启）
            String insideValue = null;//打开方式（2外部浏览器，其他在SdkActivity打开）
            if (webViewConfig != null && !PreCheck.isAnyBlankOrNull(webViewConfig.getUrlConfigs())) {
                Map map = GsonUtils.fromJson(webViewConfig.getUrlConfigs(), Map.class);
                if (map.containsKey(switchKey)) {
                    switchValue = (String) map.get(switchKey);
                }
                if (map.containsKey(insideKey)) {
                    insideValue = (String) map.get(insideKey);
                }
            }
            //记录开关状态和是否外部链接
            eventValue.put("extended_info", switchKey + ":" + switchValue + "," + insideKey + ":" + insideValue);

            //开关是否开启
            if (!PreCheck.isAnyBlankOrNull(switchValue)) {
                //开关关闭
                if (CONFIG_SWITCH_CLOSE.equals(switchValue)) {
                    MLog.d(TAG, "this url config switchValue is close");
                    callbackResult(callBack, STATUS_FEATURE_NOT_SUPPORTED, "this url config switchValue is close");
                    eventValue.put("fail_reason", "switchValue is close, switchValue: " + switchValue);
                    track(EVENT_INVOKE_OPEN_HTML_RESULT, eventValue);
                    return;
                }
            }

            String type = paramsJson.optString(PARAM_TYPE);
            if (PreCheck.isAnyBlankOrNull(type)) {
                // Defaults to "1", the toolbar type, when the caller omits it.
                type = TYPE_NEED_TOOLBAR;
            }
            String inside = paramsJson.optString(PARAM_INSIDE);
            if (PreCheck.isAnyBlankOrNull(inside)) {
                // Defaulting to "1" means the page opens in SdkActivity, because only "2" selects
                // the browser.
                inside = TYPE_NEED_TOOLBAR;
            }
            //配置中的打开方式优先于传入的inside
            if (!PreCheck.isAnyBlankOrNull(insideValue)) {
                inside = insideValue;
            }
            String htmlParams = paramsJson.optString(PARAMS);
            if (!PreCheck.isAnyBlankOrNull(htmlParams)) {
                JSONObject jsonObject = new JSONObject(htmlParams);
                htmlParams = spliceParams(jsonObject);
                if (url.contains("?")) {
                    url = url + "&" + htmlParams;
                } else {
                    url = url + "?" + htmlParams;
                }
            }
            // May be an empty string; it is passed through to SdkActivity unchanged.
            String screenOrientation = paramsJson.optString(PARAM_SCREEN_ORIENTATION);
            eventValue.put("extended_info", "final url:" + url);
            //在外部浏览器打开
            Activity activity = BaseManager.getInstance().getMainActivity();
            if (OPEN_IN_BROWSER.equals(inside)) {
                // openBrowser reports to the callback itself, and the browser event is tracked
                // whether it succeeded or not.
                openBrowser(activity, url, eventValue, callBack);
                track(EVENT_INVOKE_OPEN_HTML_IN_BROWSER, eventValue);
                return;
            }
            //在SdkActivity打开，需要参数：url、type、screenOrientation
            track(EVENT_INVOKE_OPEN_HTML_IN_WEBVIEW, eventValue);
            SdkActivity.start(activity, url, type, screenOrientation, extra);
            callbackResult(callBack, STATUS_SUCCESS, "Success");
        } catch (JSONException e) {
            eventValue.put("fail_reason", "parse params failed");
            track(EVENT_INVOKE_OPEN_HTML_RESULT, eventValue);
            callbackResult(callBack, STATUS_PARSE_PARAMS_FAILED, "Parsing parameters is abnormal");
        } catch (Exception e) {
            callbackResult(callBack, STATUS_LOAD_FAILED, "Opening page abnormality");
            eventValue.put("fail_reason", "open html page failed, " + e.getMessage());
            track(EVENT_INVOKE_OPEN_HTML_RESULT, eventValue);
        }
    }

    private void openBrowser(Context context, String url, Map<String, String> eventValue, OptCallBack<String> callBack) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the intent start from any Context, not only an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            callbackResult(callBack, STATUS_SUCCESS, "Success");
        } catch (Exception e) {
            eventValue.put("fail_reason", "open browser failed, " + e.getMessage());
            track(EVENT_INVOKE_OPEN_HTML_RESULT, eventValue);
            callbackResult(callBack, STATUS_OPEN_BROWSER_FAILED, "Opening the browser page is abnormal");
        }
    }

    /**
     * 拼接第二级参数
     */
    private String spliceParams(JSONObject jsonObject) {
        String result = "";
        if (jsonObject != null) {
            StringBuilder paramStr = new StringBuilder();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.opt(key);
                paramStr.append(key).append("=").append(Uri.encode(String.valueOf(value))).append("&");
            }
            String str = paramStr.toString();
            if (!TextUtils.isEmpty(str)) {
                result = str.substring(0, str.length() - 1);
            }
        }
        return result;
    }

    private void callbackResult(OptCallBack<String> callBack, String status, String message) {
        // Without a callback, nothing is reported or logged.
        if (callBack == null) {
            return;
        }
        // Serialized as an object with "status" and "message", for example status "1" with message
        // "Success".
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("message", message);
        callBack.onComplete(GsonUtils.toJson(map));
        MLog.d(TAG, "open webview callbackResult:" + GsonUtils.toJson(map));
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that
     * initialization once.
     */
    private static class Holder {
        private static final WebViewManager INSTANCE = new WebViewManager();
    }

    public static WebViewManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 事件埋点
     */
    public void track(String eventName, Map<String, String> eventValue) {
        MLog.d(TAG, "eventName:" + eventName + ",eventValue:" + GsonUtils.toJson(eventValue));
        ShushuLogHelper.getInstance().sdkReport(eventName, GsonUtils.toJson(eventValue), null);
    }
}
