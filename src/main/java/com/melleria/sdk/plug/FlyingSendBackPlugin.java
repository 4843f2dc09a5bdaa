/*
 * Runs a key-event callback query for this game: it reads its switch, search URL and signing key
 * from the SDK config during init, then posts a signed query for a given sid and acts on the
 * server's reply. `sendBackStart` checks state, builds and signs the parameters, and hands them to
 * `searchRequest`, which posts asynchronously and retries on network failure. A reply with status
 * 0 is parsed and passed to `dealResult`, which may log and report the listed events per channel
 * and may start a timer. Each timer tick re-runs `sendBackStart` with the stored sid and extend,
 * so polling continues while replies keep asking for it. Each outcome reaches the caller as a JSON
 * string with status, message and the raw reply.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.google.gson.reflect.TypeToken;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.FlyingKeySendBackConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.plug.bean.FlyingKeySendBackBean;
import com.melleria.sdk.plug.utils.TimerManager;
import com.melleria.sdk.utils.HmacSignUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plugin registered under this name; fields set in init (game, URL, key, switch) and in
 * sendBackStart (sid, extend, sign) are shared by the request, result and polling paths.
 */
@APlug(name = "FlyingSendBackPlugin")
public class FlyingSendBackPlugin extends Plug {


    private Context mContext;

    //域名
    private String mFlyingDomain;

    //游戏code
    private String mGame;
    //查询url
    private String mSearchUrl;
    //签名密钥
    private String mSecretKey;
    //签名串
    private String mSign;
    //是否开启关键行为回传优化
    private boolean mIsOpen;
    //是否初始化成功
    private boolean mIsInitSuccess = false;
    //渠道sid
    private String mSid;
    //渠道extend
    private String mExtend;
    //重试次数
    private final int RETRY_TIMES = 2;

    //**********回传至各个渠道**************//
    //回传至渠道appsflyer
    public static final int APPSFLYER = 0x01 << 0;
    //回传至渠道firebase
    public static final int FIREBASE = 0x01 << 1;

    //**********埋点**************//
    //入口
    public static final String DEC_START = "FlyingRequestStart";
    //请求
    public static final String DEC_REQUEST = "FlyingRequestHttp";
    //结果处理
    public static final String DEC_REQUEST_RESULT_DEAL = "FlyingRequestHttpResultDeal";

    @Override
    public void init(Context context) {
        mContext = context;
        // Cleared first, so an init without config, or one that throws before the switch is read,
        // leaves the feature disabled.
        mIsOpen = false;
        try {
            //获取游戏code
            mGame = ConfigService.getService().getGameInfo().getGame();
            //获取域名
            mFlyingDomain = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getFlyingDomainUrl");
            //获取配置
            FlyingKeySendBackConfig config = ConfigService.getService().getConfigInfo().getFlyingKeySendBackConfig();
            // With no config, the switch stays off and the URL and key fall back to the defaults
            // below.
            if (config != null) {
                //开关判断
                if ("1".equals(config.getOpenSwitch())) {
                    // Only the exact string "1" enables the feature; any other value, or null,
                    // leaves it off.
                    mIsOpen = true;
                }
                String url = config.getSearchUrl();
                //查询url
                if (!PreCheck.isAnyBlankOrNull(url)) {
                    mSearchUrl = url;
                }
                //签名串密钥
                mSecretKey = config.getSecretKey();
            }
            //查询url非空判断
            if (PreCheck.isAnyBlankOrNull(mSearchUrl)) {
                // Fallback search URL: the domain fetched from CompanyentityPlugin with a fixed
                // path appended. It is used when config gave no URL or there was no config.
                mSearchUrl = mFlyingDomain + "/api/custom_event/callback/search";
            }
            //签名串密钥非空判断
            if (PreCheck.isAnyBlankOrNull(mSecretKey)) {
                // A fixed key is used when config supplies none, so signing still has a key to run
                // with.
                mSecretKey = "YOUR_SECRET_KEY";
            }

            // Reached only when every step above finished without throwing; sendBackStart refuses
            // to run unless this is true.
            mIsInitSuccess = true;
        } catch (Exception ex) {
            MLog.e("飞天关键行为回传优化初始化失败", ex);
            mIsInitSuccess = false;
        }
    }


    @Override
    public void initOnApplication(Application application) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Ends the polling timer when the host is destroyed, so no further self-queries fire.
        TimerManager.getInstance().endTimer();
    }

    @APlugFunc("sendBackStart")
    public void sendBackStart(final OptCallBack callBack, String sid, String extend, String timestamp) {
        try {
            // The switch is checked before init success: an init that threw before reading config
            // answers "30", and one that threw after enabling the switch answers "2".
            if (!mIsOpen) {
                MLog.e("功能不可用！");
                ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_START, "fail[-101]", null, null, null, null, null);
                callResult("30", "功能不可用！", "", null, callBack);
                return;
            }

            if (!mIsInitSuccess) {
                MLog.e("初始化失败！");
                ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_START, "fail[-102]", null, null, null, null, null);
                callResult("2", "初始化失败！", "", null, callBack);
                return;
            }

            // Kept so searchForSelf can repeat the same query on each polling tick.
            mSid = sid;
            mExtend = extend;

            // The sign covers only game code and sid, so extend and timestamp can change without
            // re-keying.
            mSign = getSign(mSecretKey, mGame, sid);

            Map<String, Object> param = new HashMap<>();
            param.put("gameCode", mGame);
            param.put("sid", sid);
            param.put("extend", extend);
            param.put("timestamp", timestamp);
            param.put("sign", mSign);

            MLog.d("飞天关键事件回传 请求参数 ： " + GsonUtils.gson().toJson(param));

            // Starting from 2 retries gives at most three attempts: 2 fails → retry with 1 → fails
            // → retry with 0 → fails → give up.
            searchRequest(param, RETRY_TIMES, callBack);
        } catch (Exception ex) {
            MLog.e("飞天关键事件回传 start异常：", ex);
            ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_START, "fail[-103]:" + ex.getMessage(), null, null, null, null, null);
            if (callBack != null) {
                callBack.onError(ex);
            }
        }
    }


    //自我查询
    private void searchForSelf(){
        // A fresh timestamp per tick, in epoch milliseconds, as the caller-facing timestamp
        // parameter.
        long time = System.currentTimeMillis();

        // Polling runs without a caller, so this callback discards both success and error.
        sendBackStart(new OptCallBack() {
            @Override
            public void onComplete(Object result, Object... msg) {
            }

            @Override
            public void onError(Throwable error) {

            }
        }, mSid, mExtend, String.valueOf(time));
    }

    /**
     * 查询请求
     * times 重试次数
     */
    private void searchRequest(Map<String, Object> param, final int times, final OptCallBack<String> callBack) {
        // Initialised before the try so the outer catch can still attach whatever was serialised
        // when it logs.
        String paramTemp = "";
        try {
            paramTemp = GsonUtils.gson().toJson(param);

            MLog.d("飞天关键行为回传查询 请求param=" + paramTemp);

            //供回调中的日志使用的final副本
            final String paramfinal = paramTemp;
            // enqueue returns at once; the outcome arrives later in one of the two callbacks
            // below.
            HttpHelper.postJson(paramTemp)
                    .url(mSearchUrl)
                    .json(paramTemp)
                    .enqueue(new Callback() {
                        //当发生异常时进行重试
                        @Override
                        public void onFailure(Call call, Throwable e) {
                            // times counts the retries still allowed; at 0 the failure is final
                            // and is reported as "2" with the error message.
                            if (times < 1) {
                                MLog.e("飞天关键行为回传查询 已经重推2次 ", e);
                                String dec = "fail[-202]:" + e.getMessage();
                                if (!PreCheck.isAnyBlankOrNull(paramfinal)) {
                                    dec = String.format("%s , 请求参数：[%s]", dec, paramfinal);
                                }
                                ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_REQUEST, dec, null, null, null, null, null);
                                callResult("2", "fail:" + e.getMessage(), "", null, callBack);
                                return;
                            }
                            //重试
                            searchRequest(param, times - 1, callBack);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            String result = response.string();
                            MLog.d("飞天关键行为回传查询 result : " + result);

                            try {
                                // The raw reply is reported before parsing, so it is recorded even
                                // when parsing fails below.
                                ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_REQUEST, "getResult", result, null, null, null, null);

                                JSONObject jo = new JSONObject(result);
                                // getInt throws when status is absent or not numeric; that lands
                                // in the catch below as fail[-203].
                                int status = jo.getInt("status");
                                //status=0
                                if (status == 0) {
                                    // A missing or non-object data field throws and also goes to
                                    // the catch as fail[-203].
                                    JSONObject data = jo.getJSONObject("data");
                                    FlyingKeySendBackBean flyingKeySendBackBean = GsonUtils.gson().fromJson(data.toString(), new TypeToken<FlyingKeySendBackBean>() {
                                    }.getType());
                                    // On this path dealResult answers the caller's callback,
                                    // with success or with the failure of parsing or handling.
                                    dealResult(result, flyingKeySendBackBean, callBack);
                                } else {
                                    // Any non-zero status is a plain failure "2" carrying the raw
                                    // reply, without retry.
                                    callResult("2", "status不为0", result, null, callBack);
                                }
                            } catch (Exception ex) {
                                MLog.e(ex);
                                String dec = "fail[-203]:" + ex.getMessage();
                                if (!PreCheck.isAnyBlankOrNull(paramfinal)) {
                                    dec = String.format("%s , 请求参数：[%s]", dec, paramfinal);
                                }
                                ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_REQUEST, dec, result, null, null, null, null);

                                // Parse failures reach the caller through onError, not as a
                                // status-"2" JSON result.
                                if (callBack != null) {
                                    callBack.onError(ex);
                                }
                            }
                        }
                    });
        } catch (Exception ex) {
            // Only failures thrown before or during enqueue land here, such as serialisation or
            // request building; network errors go to onFailure.
            MLog.e(ex);
            String dec = "fail[-201]:" + ex.getMessage();
            if (!PreCheck.isAnyBlankOrNull(paramTemp)) {
                dec = String.format("%s , 请求参数：[%s]", dec, paramTemp);
            }
            ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_REQUEST, dec, null, null, null, null, null);

            if (callBack != null) {
                callBack.onError(ex);
            }
        }
    }

    /**
     * 结果处理
     *
     * @param result                服务器返回的原始json
     * @param flyingKeySendBackBean 解析后的data
     */
    private void dealResult(String result, FlyingKeySendBackBean flyingKeySendBackBean, OptCallBack<String> callBack) {
        // Acts on the parsed data flags and then answers the caller; any exception in handling
        // becomes status "2" instead of propagating.
        try {
            MLog.d("执行关键行为回传结果处理 flyingKeySendBackBean=" + flyingKeySendBackBean);

            if (flyingKeySendBackBean != null) {
                //回调处理
                MLog.d("执行关键行为回传结果处理 flyingKeySendBackBean.getIsCallback()=" + flyingKeySendBackBean.getIsCallback());
                // Only a flag of exactly 1 triggers the event reports; an empty or null list is
                // recorded as fail[-303] and skipped.
                if (1 == flyingKeySendBackBean.getIsCallback()) {
                    if (flyingKeySendBackBean.getList() == null || flyingKeySendBackBean.getList().isEmpty()) {
                        ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_REQUEST_RESULT_DEAL, "fail[-303]", result, null, null, null, null);
                        MLog.d("执行关键行为回传结果处理 回传事件list为空");
                    } else {
                        reportEvent(flyingKeySendBackBean.getList());
                    }
                }

                //轮询处理
                MLog.d("执行关键行为回传结果处理 flyingKeySendBackBean.getIsNeedPolling()=" + flyingKeySendBackBean.getIsNeedPolling());
                // A flag of 1 schedules the next query; this is what keeps polling alive from one
                // reply to the next.
                if (1 == flyingKeySendBackBean.getIsNeedPolling()) {
                    ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_REQUEST_RESULT_DEAL, "readyStartTimer", result, null, null, null, null);

                    //轮询时间间隔
                    int pollingTime = flyingKeySendBackBean.getPollingInterval();
                    MLog.d("获取到飞天返回的轮询时间间隔为：" + pollingTime);
                    // Intervals below 1 become 10: 0 or -5 → 10, while 30 stays 30.
                    if (pollingTime < 1) {
                        pollingTime = 10;
                    }
                    //提交轮询
                    startTimer(pollingTime);
                }
                // Success is reported once the flags are handled, even when neither flag was 1.
                callResult("1", "success", result, null, callBack);
            } else {
                ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_REQUEST_RESULT_DEAL, "fail[-302]", result, null, null, null, null);
                // A null bean, for example when Gson yields nothing for the data, is answered as
                // status "2".
                callResult("2", "解析关键行为回传data失败", result, null, callBack);
            }
        } catch (Exception ex) {
            MLog.e(ex);
            ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_REQUEST_RESULT_DEAL, "fail[-301]:" + ex.getMessage(), result, null, null, null, null);
            callResult("2", "处理关键行为回传data异常", result, null, callBack);
        }
    }

    //上报事件
    private void reportEvent(List<FlyingKeySendBackBean.ListBean> eventList) {
        // The try wraps the whole loop, so one bad item stops every item after it, and the error
        // is recorded once as fail[-401].
        try {
            MLog.d("飞天关键行为回传查询 执行回调");

            for (FlyingKeySendBackBean.ListBean item : eventList) {
                //渠道
                int channels = item.getChannel();
                //事件名
                String eventKey = item.getEventName();
                //事件上报参数Obj
                Object valueObj = item.getEventValue();

                //params转成str
                String eventValue = null;
                if (valueObj instanceof String) {
                    MLog.d("valueObj instanceof String");
                    // A string value must hold JSON object text and is re-serialised: the text
                    // {"level":5} yields {"level":5}, while text such as abc throws and ends the
                    // loop.
                    eventValue = new JSONObject(valueObj.toString()).toString();
                } else {
                    // Non-string values, such as maps parsed from the data, are serialised with
                    // Gson.
                    eventValue = GsonUtils.toJson(valueObj);
                }

                MLog.d(String.format("(飞天关键事件传入的上报参数)channels[%s] , eventKey[%s] , eventValue[%s]", channels, eventKey, eventValue));

                //判断渠道、组装上报参数、上报事件
                if ((APPSFLYER & channels) == APPSFLYER) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("plugName", "AppsflyerLogPlugin");
                    map.put("eventKey", eventKey);
                    map.put("eventValue", eventValue);
                    // The map is only logged; the report on the next line records target plugin,
                    // event key and value.
                    MLog.d("FLYING-REPORT", GsonUtils.toJson(map));

                    ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_REQUEST_RESULT_DEAL, "上报Appsflyer", null, "AppsflyerLogPlugin", eventKey, eventValue, null);
                }

                // Tested independently of the Appsflyer bit, so one event can be recorded for both
                // channels.
                if ((FIREBASE & channels) == FIREBASE) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("plugName", "FirebasePlugin");
                    map.put("eventKey", eventKey);
                    map.put("eventValue", eventValue);
                    MLog.d("FLYING-REPORT", GsonUtils.toJson(map));

                    ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_REQUEST_RESULT_DEAL, "上报Firebase", null, "FirebasePlugin", eventKey, eventValue, null);
                }
            }

        } catch (Exception ex) {
            MLog.e(ex);
            ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_REQUEST_RESULT_DEAL, "fail[-401]:" + ex.getMessage(), null, null, null, null, null);
        }
    }

    /**
     * 启动轮询
     *
     * @param interval 轮询间隔
     */
    private void startTimer(final int interval) {
        MLog.d("飞天关键行为回传查询 启动计时器：" + interval);

        // Each tick calls searchForSelf; if that reply again asks for polling, dealResult calls
        // startTimer again, chaining the ticks.
        TimerManager.getInstance().startTimer(interval, new OptCallBack<String>() {
            @Override
            public void onComplete(String result, Object... msg) {
                MLog.d("飞天关键行为回传查询 定时任务到，去执行飞天关键事件查询吧");

                searchForSelf();
            }

            @Override
            public void onError(Throwable e) {
                // Timer errors are only recorded; no query is made and polling stops unless
                // something starts it again.
                ShushuLogHelper.getInstance().flyingKeySendBackReport(DEC_REQUEST_RESULT_DEAL, "fail[-501]:" + e.getMessage(), null, null, null, null, null);
            }
        });

    }

    //获取签名
    private String getSign(String secretKey, String game, String sid) {
        try {
            //计算 HMAC-SHA1 签名
            String data = "gameCode=" + game + "&sid=" + sid;
            String signData = HmacSignUtil.HmacSHA1Encrypt(data, secretKey);

            // Lowercased so the sign has a single letter case however the helper formats its
            // output.
            String checkSumString = signData.toLowerCase();

            return checkSumString;
        } catch (Exception ex) {
            MLog.e(ex);
            // On failure the sign is empty, and the request is still sent with that empty sign.
            return "";
        }
    }

    //回调结果
    private void callResult(String status, String message, String flyingResult, Map<String, String> map, OptCallBack<String> callBack) {
        try {
            // Every call in this class passes null here, so a new map is made each time.
            if (map == null) {
                map = new HashMap<>();
            }

            // Written after any passed-in entries, so these three keys override same-named ones in
            // the map.
            map.put("status", status);
            map.put("message", message);
            //查询结果，直接返回飞天服务器返回的json
            map.put("flyingResult", flyingResult);

            if (callBack != null) {
                // The caller gets the whole result as one JSON string, for example
                // {"status":"1","message":"success","flyingResult":"..."}.
                callBack.onComplete(GsonUtils.toJson(map));
            }
        } catch (Exception ex) {
            MLog.e(ex);
        }
    }
}
