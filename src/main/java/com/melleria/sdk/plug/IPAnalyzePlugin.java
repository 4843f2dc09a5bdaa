/*
 * Fetches the device's IP region from a configurable HTTP endpoint, returns the result to the game
 * as a JSON string, and caches the region code and position for the synchronous getters. init
 * reads the on/off switch, URL and signing key from ConfigService, creates a four-thread pool and
 * immediately starts one lookup whose callback fills mIpArea and mIpPosition. Each getAttribution
 * call checks the switch and init state, then runs getIpAnalyzeResult on the pool, which signs and
 * posts the request. Every outcome, success or error, goes through notifyGame, which wraps status,
 * message and data into one JSON object and posts it to the UI thread.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.base.ConfigService;
import com.melleria.base.entity.IPResolutionConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.DateUtil;
import com.melleria.base.utils.MD5Util;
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

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IP解析插件，从服务端获取IP地址解析结果并返回给游戏方
 * 同时，支持游戏主动获取当前设备的ip地区信息
 *
 */
@APlug
public class IPAnalyzePlugin extends Plug {

    public static final String TAG = "IPAnalyzePlugin";
    public static final String DATA_KEY = "data";

    public static final String STATUS_KEY = "status";
    /**
     * Success status as written by notifyGame, not the server's own success code "0"; parseIpArea
     * reads the wrapped result.
     */
    public static final String STATUS_SUCCESS = "1";

    public static final String ISO_CODE_KEY = "isoCode";

    public static final String POSITION_KEY = "position";

    /**
     * mIsOpen stays true unless the config switch is exactly "0"; mIsInitSuccess false makes every
     * lookup report status "2".
     */
    private boolean mIsOpen = true;
    private boolean mIsInitSuccess = false;

    private String mUrlAddress;
    private String mKey;

    /**
     * Sent as originSign and also used as the first part of the signed string.
     */
    private String mGame = "";

    private ExecutorService mExecutor;

    /**
     * Typed as Context, but notifyGame casts it to Activity to reach the UI thread.
     */
    private Context mActivity;

    /**
     * Set only by a successful lookup in parseIpArea, which runs on the UI thread; null until then
     * and left unchanged by any failure.
     */
    private String mIpArea;
    private String mIpPosition;

    @Override
    public void init(Context context) {
        mActivity = context;
        mIsOpen = true;
        // Defaults kept when the config has no non-blank URL or key; each config value overrides
        // its default separately.
        mKey = "YOUR_SIGN_KEY";
        mUrlAddress = "https://iphelper.example/api/ipRegion/analysisIp";
        try {
            mGame = ConfigService.getService().getGameInfo().getGame();
            IPResolutionConfig config = ConfigService.getService().getConfigInfo().getIPResolutionConfig();
            if (config != null) {
                // Any openSwitch other than "0", including null, keeps the feature on.
                mIsOpen = !"0".equals(config.getOpenSwitch());
                String url = config.getUrl();
                if (!PreCheck.isAnyBlankOrNull(url)) {
                    mUrlAddress = url;
                }
                if (!PreCheck.isAnyBlankOrNull(config.getKey())) {
                    mKey = config.getKey();
                }
            }
            // Reached only if both ConfigService lookups succeed; an exception leaves this false,
            // so every later getAttribution reports status "2".
            mIsInitSuccess = true;
        } catch (Exception e) {
            mIsInitSuccess = false;
            MLog.e("IP解析初始化失败", e);
        }
        //设置线程池，最大4个线程同时运行
        mExecutor = Executors.newFixedThreadPool(4);
        // The executor is already created here, otherwise getAttribution would reject this call as
        // uninitialized.
        getIpAreaAsync();
    }

    public void getIpAreaAsync() {
        MLog.d(TAG, "getIpAreaAsync");
        // Goes through the public lookup, so the cache obeys the same switch and init checks;
        // onComplete receives the JSON text built by notifyGame.
        getAttribution(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object data, Object... args) {
                parseIpArea("" +data);
            }

            @Override
            public void onError(Throwable throwable) {
                MLog.e(TAG,"getIpAreaAsync error: "+throwable.getMessage());
            }
        });
    }

    /**
     * Expects the notifyGame wrapper, e.g.
     * {"status":"1","message":"success","data":{"isoCode":…,"position":…}}; another status,
     * missing or non-object data, or bad JSON returns without touching the cached fields.
     */
    private void parseIpArea(String data) {
        MLog.d(TAG, "getIpAreaAsync result: " + data);
        try {
            JSONObject result = new JSONObject(data);
            if (!result.has(STATUS_KEY)) {
                MLog.d(TAG, "getIpAreaAsync result status is not success");
                return;
            }
            // Concatenation makes the comparison textual whether status arrives as a string or a
            // number.
            String status = ""+result.get(STATUS_KEY);
            MLog.d(TAG, "getIpAreaAsync result status: " + status);
            if (!STATUS_SUCCESS.equals(status)) {
                MLog.d(TAG, "getIpAreaAsync result status is not success");
                return;
            }
            if (!result.has(DATA_KEY)) {
                MLog.d(TAG, "getIpAreaAsync result data is null");
                return;
            }
            JSONObject dataJson = result.optJSONObject(DATA_KEY);
            if (dataJson == null){
                MLog.d(TAG, "getIpAreaAsync result data is null");
                return;
            }
            // Missing keys give "" rather than null, so a success without isoCode still overwrites
            // the cache with an empty string.
            mIpArea = dataJson.optString(ISO_CODE_KEY,"");
            mIpPosition = dataJson.optString(POSITION_KEY,"");

            MLog.d(TAG, "getIpAreaAsync result ipArea: " + mIpArea + " ipPosition: " + mIpPosition);
        } catch (JSONException e) {
            MLog.e(TAG, "getIpAreaAsync error: " + e.getMessage());
        }
    }

    /**
     * Returns null until the lookup started in init has succeeded.
     */
    @APlugFunc
    public String getIpArea(){
        return mIpArea;
    }

    @APlugFunc
    public String getIpPosition(){
        return mIpPosition;
    }




    /**
     * 游戏调用该方法进行ip解析，会从服务侧获取到当前的ip地区数据
     * 异步查询，通过回调方法返回解析结果
     * @param callable 回调方法
     */
    @APlugFunc
    public void getAttribution(final OptCallBack<Object> callable) {
        // A null callback returns silently because there is nobody to notify; the switch is
        // checked before init, so a disabled feature reports "30" even when init also failed.
        try {
            if (callable == null) {
                MLog.e("传入回调为空！");
                return;
            }
            if (!mIsOpen) {
                MLog.e("功能不可用！");
                notifyGame("30", "功能不可用！", callable);
                return;
            }
            if (!mIsInitSuccess) {
                MLog.e("初始化失败！");
                notifyGame("2", "初始化失败！", callable);
                return;
            }
            if (mExecutor == null) {
                MLog.e("初始化失败！无法执行");
                notifyGame("2", "初始化失败！无法执行", callable);
                return;
            }
            // The pooled task builds and enqueues the request; the outcome reaches callable
            // through the HTTP Callback inside getIpAnalyzeResult.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    getIpAnalyzeResult(callable);
                }
            });

        } catch (Exception e) {
            // Covers failures of the checks or of execute itself; reported through onError
            // directly, not through notifyGame.
            MLog.e("start发生异常：", e);
            if (callable != null) {
                callable.onError(e);
            }
        }
    }

    /**
     * Unity's Start("IPAnalyze", methodName, cb) passes its methodName along when it is not empty;
     * the lookup takes no argument.
     */
    @APlugFunc
    public void getAttribution(final OptCallBack<Object> callable, String methodName) {
        // methodName is ignored; the call behaves exactly like the one-argument form.
        getAttribution(callable);
    }

    /**
     * 解析逻辑，异步执行
     * @param callable 回调方法
     */
    private void getIpAnalyzeResult(OptCallBack<Object> callable) {
        try {
            // Second-precision timestamp, sent as timeStamp and also signed, so the server can
            // rebuild the same sign.
            String dataTime = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");

            // md5加密加sign
            String sign = MD5Util.getMd5(mGame + dataTime + mKey);
            // sign is the MD5 of mGame, the timestamp and mKey concatenated with no separators;
            // lowercasing normalises the hex digest, and a blank digest is sent as is.
            if (!PreCheck.isAnyBlank(sign)) {
                sign = sign.toLowerCase();
            }

            Map<String, String> params = new HashMap<>();
            params.put("timeStamp", dataTime);
            params.put("originSign", mGame);
            params.put("sign", sign);

            // The body is the Gson JSON of the three params.
            HttpHelper.postJson(GsonUtils.toJson(params))
                    .url(mUrlAddress)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // Transport failures reach the game as status "2".
                            MLog.e("ip解析返回数据解析异常", t);
                            notifyGame("2", "ip解析返回数据解析异常", callable);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            String result = response.string();
                            // An empty body counts as a failed request, status "2".
                            if (PreCheck.isAnyBlankOrNull(result)) {
                                MLog.e("ip解析请求失败 " + result);
                                notifyGame("2", "ip解析请求失败", callable);
                                return;
                            }
                            try {
                                // getParams flattens top-level values to strings, so status
                                // compares as text and data comes back as JSON text that is parsed
                                // a second time.
                                Map<String, Object> mapResult = getParams(result);
                                if (mapResult != null) {
                                    String status = String.valueOf(mapResult.get("status"));
                                    String message = String.valueOf(mapResult.get("message"));
                                    MLog.d("ip解析返回状态：" + status+" ,"+message);
                                    // The server's success code "0" is translated to "1" for the
                                    // game.
                                    if ("0".equals(status)) {
                                        String data = String.valueOf(mapResult.get(DATA_KEY));
                                        // When data is absent, String.valueOf yields "null", which
                                        // either counts as blank or fails JSON object parsing in
                                        // getParams; both end on the 解析data为空 branch.
                                        Map<String, Object> dataMap = PreCheck.isAnyBlankOrNull(data) ? null : getParams(data);
                                        if (dataMap != null) {
                                            // dataMap holds only strings, so numeric fields reach
                                            // the game quoted.
                                            notifyGame("1", "success", dataMap, callable);
                                        } else {
                                            MLog.d("解析data为空");
                                            notifyGame("2", "解析data为空", callable);
                                        }
                                    } else {
                                        analyzeFailNotify(status, message, callable);
                                    }
                                } else {
                                    MLog.e("ip解析返回数据解析失败！");
                                    notifyGame("2", "ip解析返回数据解析失败！", callable);
                                }
                            } catch (Exception e) {
                                MLog.e("ip解析返回数据解析异常", e);
                                notifyGame("2", "ip解析返回数据解析异常", callable);
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches failures while building or enqueuing the request, before any Callback runs.
            MLog.e("解析ip执行异常：", e);
            notifyGame("2", "解析ip异常", callable);
        }
    }

    /**
     * The listed server error codes other than "1" pass through unchanged as status; "1" and any
     * unlisted code become "2", e.g. an unknown "99" gives message "未知错误99" when the server sent
     * no message.
     */
    private void analyzeFailNotify(String status, String message, OptCallBack<Object> callable) {
        String resultStatus = "2";
        String resultMessage;
        switch (status) {
            case "70002": //请求参数异常
                resultMessage = "参数错误";
                resultStatus = status;
                break;
            case "70003": //sign验签失败
                resultMessage = "签名错误";
                resultStatus = status;
                break;

            case "70004"://ip解析失败
                resultMessage = "解析错误";
                resultStatus = status;
                break;
            case "70006": //访问客户过于频繁
                resultMessage = "访问过于频繁";
                resultStatus = status;
                break;
            case "70007": //ip不合法或者不存在
                resultMessage = "ip地址不合法或不存在";
                resultStatus = status;
                break;
            case "1": //服务端解析失败
                resultMessage = "服务端解析失败";
                break;
            case "50001": //系统异常
                resultMessage = "系统异常";
                resultStatus = status;
                break;
            default: //其他未知情况
                resultMessage = "未知错误" + status;
                break;
        }
        // 服务端返回了message时优先使用
        notifyGame(resultStatus, PreCheck.isAnyBlankOrNull(message) ? resultMessage : message, callable);
    }

    private void notifyGame(String status, String message, OptCallBack<Object> callable) {
        notifyGame(status, message, null, callable);
    }

    /**
     * Posting to the UI thread means onComplete always runs there; data stays null on errors, and
     * if mActivity is not an Activity the cast fails and the game gets onError instead.
     */
    private void notifyGame(final String status, final String message, final Object data, final OptCallBack<Object> callable) {
        try {
            ((Activity) mActivity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> mapResult = new HashMap<>();
                    mapResult.put("status", status);
                    mapResult.put("message", message);
                    mapResult.put("data", data);
                    if (callable != null) {
                        callable.onComplete(GsonUtils.toJson(mapResult));
                    }
                }
            });
        } catch (Exception e) {
            if (callable != null) {
                callable.onError(e);
            }
        }
    }


    /**
     * Never throws; returns null for null input, unsupported types or unparseable JSON, and casts
     * a Map argument unchecked.
     */
    private Map<String, Object> getParams(Object data) {
        Map<String, Object> params = null;
        try {
            if (data == null) {
                MLog.e("data 不能为空！");
                return params;
            }
            if (data instanceof String) {
                JSONObject jsonObject = new JSONObject((String) data);
                params = jsonToHashMap(jsonObject);
            } else if (data instanceof Map) {
                params = (Map<String, Object>) data;
            } else {
                MLog.e("data 必须为map对象或者json字符串！");
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return params;
    }

    /**
     * Reads top-level keys only; each value is stored through optString, so nested objects become
     * their JSON text and numbers and booleans become strings.
     */
    private Map<String, Object> jsonToHashMap(JSONObject jsonObject) throws Exception {
        Map<String, Object> map = new HashMap<>();
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return map;
    }

    /**
     * The Plug lifecycle callbacks need no work here; all setup happens in init.
     */
    @Override
    public void initOnApplication(Application application) {

    }


    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
