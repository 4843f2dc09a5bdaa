/*
 * Reports ad events to a remote endpoint picked by ad platform, either for the game (eventReport)
 * or for the SDK itself (sdkReport). init must run first: it reads game, channel, package and
 * version info plus the FlyingAdLogConfig, and sets the two flags that gate every report. Both
 * entry points parse a JSON parameter string and call execReport, which builds the request body
 * and an HMAC signature and passes them to doReport for an asynchronous JSON POST with retries.
 * Results reach the game only through notifyGame, which wraps status, message and the original
 * param as JSON for the OptCallBack; sdkReport passes no callback, so its outcomes are only
 * logged.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.base.ConfigService;
import com.melleria.base.entity.FlyingAdLogConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.ApkUtil;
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
import com.melleria.sdk.utils.HmacSignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@APlug(name = "FlyingAdLogPlugin")
public class FlyingAdLog extends Plug {
    /**
     * Becomes true only when init reaches its end with a config present and no exception. It is
     * checked after mIsOpen, so a closed switch is answered with status "30" before an init
     * failure is answered with "2".
     */
    private boolean mIsInitSuccess = false;
    //是否开启功能的开关
    private boolean mIsOpen;
    private Context mContext;
    /**
     * Retry budget handed to doReport. A request is sent once and then retried while the remaining
     * count is at least 1, so up to four requests are made in total.
     */
    private static int TIMES_PUSH = 3;

    private String mGame = "";
    private String mChannelId = "";
    private String mPackageName = "";
    private String mPkgVerName;

    private String mSecretKey;

    /**
     * Report URL for adPlatform "1". It starts as the default returned by the CompanyentityPlugin
     * router call and is replaced by the config value only when that value is non-blank and begins
     * with "http".
     */
    private String mIronsourceUrl;

    @Override
    public void init(Context context) {
        this.mContext = context;
        // mIsOpen is set true before anything can fail. A missing config or an exception therefore
        // leaves the feature open but uninitialised, and callers get status "2" rather than "30".
        mIsOpen = true;
        try {
            mGame = ConfigService.getService().getGameInfo().getGame();
            mChannelId = ConfigService.getService().getGameInfo().getChannel();
            mPackageName = mContext.getPackageName();
            mPkgVerName = ApkUtil.getVersionName(mContext) + "";

            // Fetched before the config check, so a default URL is already set when the config
            // gives none.
            mIronsourceUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin","getFlyingDefaultUrl");
            FlyingAdLogConfig config = ConfigService.getService().getConfigInfo().getFlyingAdLogConfig();
            if (config == null) {
                MLog.e("FlyingAdLog | 初始化失败,无配置");
                mIsInitSuccess = false;
                return;
            }

            // 是否开启接口
            String openSwitch = config.getOpenSwitch();
            // Only the exact text "0" turns the feature off; any other value, including null,
            // keeps it open. Returning here also leaves mIsInitSuccess false.
            if ("0".equals(openSwitch)) {
                mIsOpen = false;
                return;
            }

            mSecretKey = config.getSecretKey();

            String ironsourceUrl = config.getIronsourceUrl();
            if (!PreCheck.isAnyBlankOrNull(ironsourceUrl)) {
                if (ironsourceUrl.startsWith("http")) {
                    this.mIronsourceUrl = ironsourceUrl;
                }
            }

            mIsInitSuccess = true;
        } catch (Exception e) {
            MLog.e("飞天初始化失败",e);
            mIsInitSuccess = false;
        }
    }

    /**
     * Entry point the game reaches under the name eventReport. A null callback ends the call with
     * only a log entry. Otherwise each validation failure is answered through notifyGame with the
     * raw param echoed back, and an unexpected exception goes to onError.
     */
    @APlugFunc("eventReport")
    public void eventReport(OptCallBack callBack, String param) {
        try {
            if (callBack == null) {
                MLog.e("传入回调为空！");
                return;
            }
            if (!mIsOpen) {
                MLog.e("功能不可用！");
                notifyGame("30", "功能不可用！", param, callBack);
                return;
            }
            if (!mIsInitSuccess) {
                MLog.e("FlyingAdLog 初始化失败！");
                notifyGame("2", "初始化失败！", param, callBack);
                return;
            }
            // param must be a JSON object with at least one entry; an empty object is rejected as
            // a parse error.
            Map paramMap = GsonUtils.fromJson(param,Map.class);
            //参数校验
            if (paramMap == null || paramMap.size() < 1) {
                MLog.e("参数解析异常，请检查！");
                notifyGame("2", "参数解析异常，请检查！", param, callBack);
                return;
            }
            // Values are turned into text with String.valueOf, so non-string JSON values such as
            // numbers are passed on as text.
            String statusStr = String.valueOf(paramMap.get("status"));
            String adPlatform = String.valueOf(paramMap.get("adPlatform"));
            String adType = String.valueOf(paramMap.get("adType"));
            String place = String.valueOf(paramMap.get("place"));
            String userID = String.valueOf(paramMap.get("userId"));
            String extend = String.valueOf(paramMap.get("extend"));

            if (PreCheck.isAnyBlankOrNull(statusStr)) {
                MLog.e("status为空！");
                notifyGame("2", "status为空！", param, callBack);
                return;
            }
            // A status that is not an integer string throws NumberFormatException. The outer catch
            // hands that to callBack.onError instead of replying with status "2".
            int status = Integer.parseInt(statusStr);

            if (PreCheck.isAnyBlankOrNull(adPlatform)) {
                MLog.e("adPlatform为空！");
                notifyGame("2", "adPlatform为空！", param, callBack);
                return;
            }
            if (PreCheck.isAnyBlankOrNull(adType)) {
                MLog.e("adType为空！");
                notifyGame("2", "adType为空！", param, callBack);
                return;
            }
            if (PreCheck.isAnyBlankOrNull(place)) {
                MLog.e("place为空！");
                notifyGame("2", "place为空！", param, callBack);
                return;
            }
            if (PreCheck.isAnyBlankOrNull(userID)) {
                MLog.e("userId为空！");
                notifyGame("2", "userID为空！", param, callBack);
                return;
            }

            // The userId value travels into execReport as its sid argument.
            execReport(status,adPlatform,adType,place,userID,extend,param,callBack);
        } catch (Exception e) {
            MLog.e("start异常：",e);
            if (callBack != null) {
                callBack.onError(e);
            }
        }
    }

    // SDK 内部上报，不回调游戏
    @APlugFunc("sdkReport")
    public void sdkReport(String param) {
        try {
            // Unlike eventReport, only status is validated here. adPlatform, adType, place and sid
            // go to execReport unchecked, and every failure is logged only.
            if (!mIsOpen) {
                MLog.e("[sdk]功能不可用！");
                return;
            }
            if (!mIsInitSuccess) {
                MLog.e("[sdk]初始化失败！");
                return;
            }
            Map paramMap = GsonUtils.fromJson(param,Map.class);
            //参数校验
            if (paramMap == null || paramMap.size() < 1) {
                MLog.e("[sdk]参数解析异常，请检查！");
                return;
            }
            String statusStr = String.valueOf(paramMap.get("status"));
            String adPlatform = String.valueOf(paramMap.get("adPlatform"));
            String adType = String.valueOf(paramMap.get("adType"));
            String place = String.valueOf(paramMap.get("place"));
            String sid = String.valueOf(paramMap.get("sid"));
            String extend = String.valueOf(paramMap.get("extend"));

            if (PreCheck.isAnyBlankOrNull(statusStr)) {
                MLog.e("[sdk]status为空！");
                return;
            }
            int status = Integer.parseInt(statusStr);

            // Passing null as callBack makes each later notifyGame call build its result but skip
            // delivery.
            execReport(status,adPlatform,adType,place,sid,extend,param,null);
        } catch (Exception e) {
            MLog.e("sdkReport异常：",e);
        }
    }

    /**
     * Builds the JSON body and signature for one report, then starts doReport with the full retry
     * budget. Everything up to the enqueue runs on the calling thread, and any exception while
     * building is reported as status "2".
     */
    private void execReport(int status,String adPlatform,String adType,
                            String place,String sid,String extend,
                            String param,OptCallBack<Object> callBack) {
        String url = "";

        try {
            Map tmpParams = new HashMap();
            tmpParams.put("gameCode",mGame);
            tmpParams.put("bundleId",mPackageName);
            tmpParams.put("channel",mChannelId);
            tmpParams.put("clientVer",mPkgVerName);
            // account is the channel id and sid joined with no separator. For example, channel
            // "ch" and sid "42" give "ch42"; the signature below uses the same value.
            tmpParams.put("account",mChannelId + sid);
            tmpParams.put("timestamp",System.currentTimeMillis()+"");
            tmpParams.put("sid",sid);
            tmpParams.put("status",status);
            tmpParams.put("place",place);

            String placeType = "";
            // Only adType "1" maps to a place type label; any other value sends an empty
            // placeType.
            if ("1".equals(adType)) {
                placeType = "激励视频";
            }
            tmpParams.put("placeType",placeType);

            // 上报地址由广告平台决定
            String media = "";
            // url keeps its empty start value unless adPlatform is "1". In that case the
            // configured or default URL and the media name "ironsource" are used.
            if ("1".equals(adPlatform)) {
                url = mIronsourceUrl;
                media = "ironsource";
            }
            tmpParams.put("media",media);
            tmpParams.put("extend",extend);

            // The signed text covers only account, channel, gameCode and sid, in this fixed order.
            // For game "g", channel "ch" and sid "42" it is
            // "account=ch42&channel=ch&gameCode=g&sid=42". The result is lowercased before
            // sending.
            StringBuilder sb = new StringBuilder();
            sb.append("account=").append(mChannelId + sid);
            sb.append("&channel=").append(mChannelId);
            sb.append("&gameCode=").append(mGame);
            sb.append("&sid=").append(sid);
            String tmpSign = HmacSignUtil.HmacSHA1Encrypt(sb.toString(),mSecretKey);
            tmpParams.put("sign",tmpSign.toLowerCase());

            doReport(url,tmpParams, param,TIMES_PUSH,callBack);
        } catch (Exception e) {
            MLog.e("上报参数处理出现异常 ",e);
            notifyGame("2","上报参数处理出现异常！",param,callBack);
        }
    }

    // 以 JSON 请求体上报，请求失败或返回为空时最多重试 times 次；返回 status 不为 0 即上报失败
    private void doReport(String url,Map params,String param,int times,OptCallBack callBack) {
        // Each retry re-sends the same params map, so timestamp and sign stay as execReport set
        // them. Trace with times 3: failures at 3, 2 and 1 recurse with 2, 1 and 0, and a failure
        // at 0 notifies the game, so at most four requests are made.
        HttpHelper.postJson(GsonUtils.gson().toJson(params))
                .url(url)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        if (times < 1) {
                            MLog.d("FlyingAdLog | report fail 已经重推3次");
                            notifyGame("2","fail:" + throwable.getMessage(),param, callBack);
                        } else {
                            doReport(url, params, param,times - 1,callBack);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // A blank body counts like a network failure and uses the same retry
                            // budget. A non-blank body is never retried, even when it is not valid
                            // JSON.
                            String reportResult = response.string();
                            if (PreCheck.isAnyBlankOrNull(reportResult)) {
                                if (times < 1) {
                                    MLog.d("FlyingAdLog | report fail 已经重推3次");
                                    notifyGame("2","fail:" + reportResult,param, callBack);
                                } else {
                                    doReport(url,params, param,times - 1, callBack);
                                }
                                return;
                            }
                            JSONObject dBeans = new JSONObject(reportResult);
                            // getInt and getString throw if the keys are missing. That lands in
                            // the catch below as status "2" with the parse-error message.
                            int statusTmp = dBeans.getInt("status");
                            if (statusTmp == 0) {
                                // 上报成功，给游戏成功即可
                                notifyGame("1","success",param, callBack);
                            } else {
                                String message = dBeans.getString("message");
                                // On a non-zero status, the server's status and message are
                                // serialised into tmpData so notifyGame merges them into the data
                                // object next to param.
                                Map callbackMap = new HashMap();
                                callbackMap.put("status",statusTmp);
                                callbackMap.put("message",message);
                                notifyGame("2",message,param,GsonUtils.toJson(callbackMap), callBack);
                            }

                        } catch (Exception e) {
                            MLog.e(e);
                            notifyGame("2","解析回应异常",param, callBack);
                        }
                    }
                });
    }

    /**
     * Form without extra data; the data object then holds only param.
     */
    private void notifyGame(String status, String message,String param,OptCallBack<Object> callBack) {
        notifyGame(status,message,param,null,callBack);
    }
    /**
     * Builds {status, message, data} as JSON and passes it to callBack.onComplete. data starts
     * from tmpData parsed as a JSON object, or an empty map when nothing parses, and then receives
     * the caller's original param under "param". With a null callback the result is built but
     * dropped; an exception while building goes to onError.
     */
    private void notifyGame(String status, String message,String param,String tmpData,OptCallBack callBack) {
        try {

            Map data;
            if (!PreCheck.isAnyBlankOrNull(String.valueOf(tmpData))) {
                data = GsonUtils.fromJson(String.valueOf(tmpData),Map.class);
            } else {
                data = null;
            }
            if (data == null) {
                data = new HashMap<>();
            }
            data.put("param",param);

            Map result = new HashMap();
            result.put("status",status);
            result.put("message",message);
            result.put("data",data);

            if (callBack != null) {
                String resultJson = GsonUtils.toJson(result);
                callBack.onComplete(resultJson);
            }
        } catch (Exception e) {
            MLog.e(e);
            if (callBack != null) {
                callBack.onError(e);
            }
        }
    }

    /**
     * Plug lifecycle hooks overridden with empty bodies; all of this plugin's work happens in init
     * and the reporting functions.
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
