/*
 * Asks a remote check endpoint whether a payment, given by sid, price, currency and timestamp,
 * should be reported, and relays the answer to the game through an OptCallBack. init reads the
 * game code and FlyingPayPerfConfig, picks the check URL and secret key, and opens the feature
 * only when the switch is "1". check validates state, signs gameCode and sid, and calls
 * checkRequest, which posts the body asynchronously and retries on network failure. A successful
 * reply's data array is parsed into FlyingPayReportBean items, payReport turns each flagged item
 * into a result, and callResult formats every outcome as flat JSON.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.google.gson.reflect.TypeToken;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.FlyingPayPerfConfig;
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
import com.melleria.sdk.plug.bean.FlyingPayReportBean;
import com.melleria.sdk.utils.HmacSignUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@APlug(name = "FlyingPayPerfPlugin")
public class FlyingPayPerf extends Plug {
    /**
     * init sets this true even when no config exists, so only an exception during init leaves it
     * false.
     */
    private boolean mIsInitSuccess = false;
    //是否开启功能的开关
    private boolean mIsOpen;
    private Context mContext;
    /**
     * Retries continue while the counter is at least 1, so one check makes up to four requests.
     */
    private final int RETRY_TIMES = 3;

    private String mGame = "";
    private String mSecretKey = "";
    private String mCheckUrl = "";

    @Override
    public void init(Context context) {
        this.mContext = context;
        // The feature starts closed and opens only if a config exists and its switch is exactly
        // "1". A missing config leaves it closed, so check replies with status "30".
        mIsOpen = false;
        try {
            mGame = ConfigService.getService().getGameInfo().getGame();
            // Default URL from the CompanyentityPlugin router. It is kept unless the config
            // supplies a non-blank value starting with "http".
            mCheckUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin","getFlyingPayPerfDefaultUrl");
            FlyingPayPerfConfig config = ConfigService.getService().getConfigInfo().getFlyingPayPerfConfig();
            if (config != null) {
                // 1 为开启
                String openSwitch = config.getOpenSwitch();
                if ("1".equals(openSwitch)) {
                    mIsOpen = true;
                }

                mSecretKey = config.getSecretKey();

                String checkUrl = config.getCheckUrl();
                if (!PreCheck.isAnyBlankOrNull(checkUrl)) {
                    if (checkUrl.startsWith("http")) {
                        this.mCheckUrl = checkUrl;
                    }
                }
            }

            // A blank or missing secret key is replaced with a fixed literal, so getSign always
            // has a key to sign with.
            if (PreCheck.isAnyBlankOrNull(mSecretKey)) {
                mSecretKey = "YOUR_SECRET_KEY";
            }

            mIsInitSuccess = true;
        } catch (Exception e) {
            MLog.e("飞天付费回传优化初始化失败",e);
            mIsInitSuccess = false;
        }
    }

    /**
     * 上报
     * @param callBack 结果回调
     * @param sid sid
     * @param price 订单金额
     * @param currency 货币类型
     * @param timestamp 时间戳
     */
    @APlugFunc("check")
    public void check (OptCallBack callBack,String sid,String price,String currency,String timestamp) {
        try {
            // A null callback ends the call with only a log entry, since every outcome is
            // delivered through it.
            if (callBack == null) {
                MLog.e("传入回调为空！");
                return;
            }
            if (!mIsOpen) {
                MLog.e("功能不可用！");
                callResult("30","功能不可用！",
                        "", null, callBack);
                return;
            }
            if (!mIsInitSuccess) {
                MLog.e("初始化失败！");
                callResult("2","初始化失败！",
                        "", null, callBack);
                return;
            }

            // sid, price, currency and timestamp are sent as given, without checks; only gameCode
            // and sid are covered by the signature.
            Map reportData = new HashMap();
            reportData.put("gameCode",mGame);
            reportData.put("sid",sid);
            reportData.put("price",price);
            reportData.put("currency",currency);
            reportData.put("timestamp",timestamp);
            reportData.put("sign",getSign(mSecretKey,mGame,sid));

            MLog.d("飞天付费优化查询 check 参数 ： " + GsonUtils.gson().toJson(reportData));
            checkRequest(reportData,RETRY_TIMES,callBack);
        } catch (Exception e) {
            MLog.e("start异常：",e);
            if (callBack != null) {
                callBack.onError(e);
            }
        }
    }

    /**
     * Posts the serialised body to mCheckUrl. onFailure retries with times - 1 until times drops
     * below 1; starting from 3, the fourth failure reports status "2". A received response is
     * never retried: a non-zero status gives status "2" with the raw body, and a parse error goes
     * to callBack.onError.
     */
    private void checkRequest(Map<String,Object> required, int times, final OptCallBack callBack) {
        try {
            String param = GsonUtils.gson().toJson(required);
            MLog.d("飞天付费回传 param=" + param);
            HttpHelper.postJson(param)
                    .url(mCheckUrl)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable throwable) {
                            if (times < 1) {
                                MLog.d("FlyingPerfLog | report fail 已经重推3次");
                                callResult("2","fail:" + throwable.getMessage(),
                                        "", null, callBack);
                            } else {
                                checkRequest(required, times - 1,callBack);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            String result = response.string();
                            MLog.d("flying check result : " + result);
                            try {
                                JSONObject data = new JSONObject(result);
                                int status = data.getInt("status");
                                if (status == 0) {
                                    // data must be a JSON array. It is turned back into text with
                                    // String.valueOf and parsed by Gson into beans, while the full
                                    // response text is passed along as flyingResult.
                                    JSONArray dataArray = data.getJSONArray("data");
                                    List<FlyingPayReportBean> flyingPayReportBeans = GsonUtils.gson().fromJson(String.valueOf(dataArray), new TypeToken<List<FlyingPayReportBean>>() {
                                    }.getType());
                                    payReport(result,flyingPayReportBeans,callBack);
                                } else {
                                    callResult("2","status不为0",
                                            result, null, callBack);
                                }
                            } catch (Exception e) {
                                MLog.e(e);
                                if (callBack != null) {
                                    callBack.onError(e);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            MLog.e(e);
            if (callBack != null) {
                callBack.onError(e);
            }
        }
    }

    /**
     * Emits one onComplete with status "1" for each bean whose isCallback is "1", adding that
     * bean's eventName as eventKey and its price. A null or empty list yields status "2", and
     * beans that do not match produce nothing.
     */
    private void payReport(String result,List<FlyingPayReportBean> flyingPayReportBeans, OptCallBack callBack) {
        try {
            if (flyingPayReportBeans == null || flyingPayReportBeans.isEmpty()) {
                callResult("2","解析付费回传data失败",
                        result, null, callBack);
                return;
            }

            for (FlyingPayReportBean bean :
                    flyingPayReportBeans) {
                if ("1".equals(bean.getIsCallback())) {
                    Map<String,String> data = new HashMap<>();
                    data.put("eventKey",bean.getEventName());
                    data.put("price",bean.getPrice());
                    callResult("1","使用付费回传的数据上报",result, data, callBack);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
            callResult("2","执行付费回传异常",
                    result, null, callBack);
        }
    }

    /**
     * Signs "gameCode=<game>&sid=<sid>" with the key through HmacSignUtil and lowercases the
     * result; game "g" and sid "42" sign "gameCode=g&sid=42". Any exception yields an empty sign
     * rather than stopping the check.
     */
    private String getSign(String key,String gameCode,String sid) {
        String sign = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("gameCode=").append(gameCode);
            sb.append("&sid=").append(sid);

            String tmpSign = HmacSignUtil.HmacSHA1Encrypt(sb.toString(),key);
            sign = tmpSign.toLowerCase();
        } catch (Exception e) {
            MLog.e(e);
            sign = "";
        }
        return sign;
    }

    /**
     * Writes status, message and the raw server text (flyingResult) into the given map, creating
     * one if it is null. Extra fields such as eventKey therefore sit at the top level beside them,
     * and the caller's map is modified. Nothing is sent when callBack is null.
     */
    private void callResult(String status,String message,
                            String flyingResult,Map<String,String> data,
                            OptCallBack<String> callBack) {
        if (data == null) {
            data = new HashMap<>();
        }
        data.put("status",status);
        data.put("message",message);
        data.put("flyingResult",flyingResult);
        if (callBack != null) {
            String result = GsonUtils.toJson(data);
            callBack.onComplete(result);
        }
    }

    /**
     * Plug lifecycle hooks overridden with empty bodies; the plugin does its work only in init,
     * check and the request callbacks.
     */
    @Override
    public void initOnApplication(Application application) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
