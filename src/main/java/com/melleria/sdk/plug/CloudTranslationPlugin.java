/*
 * Sends game text to a translation HTTP endpoint and hands the result back to the game as a JSON
 * string. init reads game and channel from ConfigService and, when a config exists, may turn the
 * feature off, swap the default endpoint and set a secret id. translation validates the callback
 * and the param JSON, then excMethod posts the request asynchronously. Every outcome, validation
 * failures included, goes through notifyGame, which wraps status, message and data together with
 * the original param. Game status "1" means success and "2" failure, and some server codes pass
 * through unchanged.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.CloudTranslateConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;

import java.util.HashMap;
import java.util.Map;

@APlug
public class CloudTranslationPlugin extends Plug {
    private Gson mGson;
    /**
     * Empty until init reads them; an exception during init leaves these defaults in place.
     */
    private String mGame = "", mChannelId = "";
    private String mUrl, mYdSecretId = "";
    /**
     * init sets this to true first, so the feature is on unless config sets openSwitch to "0";
     * before init runs it is false and translation answers with status "30".
     */
    private boolean mIsOpen;

    @Override
    public void initOnApplication(Application application) {

    }

    @Override
    public void init(Context context) {
        mIsOpen = true;
        // The default endpoint, kept when there is no config or its url is blank or does not start
        // with http.
        mUrl = "https://api.example/sdk/translate/text";
        try {
            this.mGame = ConfigService.getService().getGameInfo().getGame();
            this.mChannelId = ConfigService.getService().getGameInfo().getChannel();

            CloudTranslateConfig config = ConfigService.getService().getConfigInfo().getCloudTranslateConfig();
            if (config != null) {
                if ("0".equals(config.getOpenSwitch())) {
                    // 完全关闭开关
                    mIsOpen = false;
                }
                String tempUrl = config.getUrl();
                if (!PreCheck.isAnyBlankOrNull(tempUrl) && tempUrl.startsWith("http")) {
                    mUrl = tempUrl;
                }
                // Copied as is; excMethod adds it to the request only when it is not blank.
                mYdSecretId = config.getSecretId();
            }
        } catch (Exception e) {
            MLog.e("CloudTranslation初始化失败", e);
        }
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

    @APlugFunc(value = "translateText")
    public void translation(final OptCallBack<Object> callBack, final String param) {
        try {
            // With no callback there is nowhere to send a result, so the call only logs and
            // returns.
            if (callBack == null) {
                MLog.e("传入回调为空！");
                return;
            }
            if (!mIsOpen) {
                MLog.e("功能不可用！");
                // A closed feature answers with status "30" and message close, apart from the "2"
                // validation failures below.
                notifyGame("30", "close", null, param, callBack);
                return;
            }
            if (PreCheck.isAnyBlankOrNull(param)) {
                MLog.e("param 参数不能为空！");
                notifyGame("2", "fail", null, param, callBack);
                return;
            }
            // Invalid JSON throws here and reaches the outer catch, which calls onError instead of
            // onComplete; the codes -101 to -104 tell the game which check failed.
            Map<String, Object> paramObj = GsonUtils.fromJson(param, Map.class);
            if (paramObj == null || paramObj.size() < 1) {
                MLog.e("参数解析异常，请检查！");
                notifyGame("2", "fail[-101]", null, param, callBack);
                return;
            }

            // 解析参数
            String targetLang = String.valueOf(paramObj.get("targetLanguage")), sourceLang = paramObj.get("sourceLanguage") == null ? "" : String.valueOf(paramObj.get("sourceLanguage")), sid = String.valueOf(paramObj.get("userId")), content = paramObj.get("content") == null ? "" : String.valueOf(paramObj.get("content"));
            // sourceLanguage and content become empty when absent, but targetLanguage and userId
            // go through String.valueOf directly, so an absent value becomes the text null before
            // these checks.
            if (PreCheck.isAnyBlank(content)) {
                MLog.e("content为空！");
                notifyGame("2", "fail[-102]", null, param, callBack);
                return;
            }
            if (PreCheck.isAnyBlankOrNull(targetLang)) {
                MLog.e("目标语言代码为空！");
                notifyGame("2", "fail[-103]", null, param, callBack);
                return;
            }
            if (PreCheck.isAnyBlankOrNull(sid)) {
                MLog.e("userId为空！");
                notifyGame("2", "fail[-104]", null, param, callBack);
                return;
            }

            // 执行翻译
            excMethod(content, targetLang, sid, sourceLang, param, callBack);
        } catch (Exception e) {
            MLog.e(e);
            if (callBack != null) {
                callBack.onError(e);
            }
        }
    }

    /**
     * Builds the request body, with os fixed at 1 for Android and sourceLanguage and ydSecretId
     * added only when set, then posts it asynchronously. Results reach the game only through the
     * callback.
     */
    private void excMethod(String content, String targetLang, String sid, String sourceLang, final String param, final OptCallBack<Object> callBack) {
        try {
            Map<String, Object> paramObj = new HashMap<>();
            paramObj.put("game", mGame);
            paramObj.put("channelId", mChannelId);
            paramObj.put("content", content);
            paramObj.put("targetLanguage", targetLang);
            paramObj.put("sid", sid);
            //os类型，1代表安卓
            paramObj.put("os", 1);
            if (!PreCheck.isAnyBlankOrNull(sourceLang)) {
                paramObj.put("sourceLanguage", sourceLang);
            }
            if (!PreCheck.isAnyBlankOrNull(mYdSecretId)) {
                paramObj.put("ydSecretId", mYdSecretId);
            }

            HttpHelper.postJson(GsonUtils.toJson(paramObj)).url(mUrl).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // An empty body is reported as -106, with the body appended to the message.
                    final String bodyStr = response.string();
                    if (PreCheck.isAnyBlankOrNull(bodyStr)) {
                        MLog.e("翻译请求失败！");
                        notifyGame("2", "fail[-106]" + bodyStr, bodyStr, param, callBack);
                        return;
                    }

                    try {
                        final Map<String, Object> resultObj = GsonUtils.fromJson(bodyStr, Map.class);
                        if (resultObj == null || resultObj.size() < 1) {
                            MLog.e("翻译返回数据解析失败！");
                            notifyGame("2", "fail[-108]", null, param, callBack);
                            return;
                        }
                        // 服务端返回的参数
                        String status = String.valueOf(resultObj.get("status"));
                        String message = String.valueOf(resultObj.get("message"));
                        Object data = resultObj.get("data");
                        // A map payload is turned back into JSON text because notifyGame parses
                        // data from its string form; other types go on as they are.
                        if (data instanceof Map) {
                            data = GsonUtils.toJson(data);
                        }
                        // 返回给游戏的状态：1-成功，2-失败，其余状态码原样透传
                        switch (status) {
                            // Server status 0 becomes game status 1 with success as the default
                            // message, and server 1 becomes 2. The three listed codes pass through
                            // with the server message, and any other code passes through with
                            // message fail[-107].
                            case "0":
                                // 翻译成功
                                if (PreCheck.isAnyBlankOrNull(message)) {
                                    message = "success";
                                }
                                notifyGame("1", message, data, param, callBack);
                                break;
                            case "1":
                                notifyGame("2", message, data, param, callBack);
                                break;
                            case "40001":
                                notifyGame(status, message, data, param, callBack);
                                break;
                            case "40002":
                                // 文字长度超过限制
                                MLog.e("文字长度超过限制");
                                notifyGame(status, message, data, param, callBack);
                                break;
                            case "70002":
                                // 翻译请求过于频繁
                                MLog.e("请求过于频繁");
                                notifyGame(status, message, data, param, callBack);
                                break;
                            default:
                                notifyGame(status, "fail[-107]", data, param, callBack);
                        }
                    } catch (Exception e) {
                        MLog.e("翻译结果处理出现异常！", e);
                        notifyGame("2", "fail[-109]", null, param, callBack);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Network failures report -105, errors while handling a response report -109,
                    // and errors before the request is queued report -110.
                    MLog.e("翻译结果处理出现异常！", t);
                    notifyGame("2", "fail[-105]", null, param, callBack);
                }
            });
        } catch (Exception e) {
            MLog.e(e);
            notifyGame("2", "fail[-110]!", null, param, callBack);
        }
    }

    /**
     * Parses data as a JSON object from its string form, falls back to an empty map and always
     * adds the original param. For example, status "1", message success and data {"text":"hi"}
     * yield {"status":"1","message":"success","data":{"text":"hi","param":...}}. If parsing
     * throws, onError is called instead.
     */
    private void notifyGame(String status, String message, Object data, String param, OptCallBack callBack) {
        try {
            Map<String, Object> dataObj = null;
            if (!PreCheck.isAnyBlankOrNull(String.valueOf(data))) {
                dataObj = GsonUtils.fromJson(String.valueOf(data), Map.class);
            }
            if (dataObj == null) {
                dataObj = new HashMap<>();
            }
            dataObj.put("param", param);
            Map<String, Object> responseObj = new HashMap<>();
            responseObj.put("status", status);
            responseObj.put("message", message);
            responseObj.put("data", dataObj);
            if (callBack != null) {
                callBack.onComplete(getGson().toJson(responseObj));
            }
        } catch (Exception e) {
            MLog.e(e);
            if (callBack != null) {
                callBack.onError(e);
            }
        }
    }

    /**
     * Built on first use and reused; HTML escaping is off, so characters such as < and ' in
     * translated text reach the game as they are rather than as unicode escapes.
     */
    private Gson getGson() {
        if (this.mGson == null) {
            this.mGson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return this.mGson;
    }
}
