/*
 * Obtains Google Play Integrity standard tokens bound to a hash of the game's request parameters,
 * then posts them with the logged-in user's identity to the SDK server for validation. init
 * asynchronously prepares a token provider from the cloud project number in resources.
 * sendStandardIntegrityToken reports an error until that preparation has succeeded. A send sorts
 * the parameters by key, hashes their JSON with MD5 as the request hash, asks the provider for a
 * token and passes token and hash to sendTokenToServer. That method reports start, success and
 * failure events through the ShushuReportPlugin route, with both token fields stripped, and gives
 * the callback the server response or the error.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;

import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.StandardIntegrityManager;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.GameConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.MD5Util;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@APlug(name = "PlayIntegrityPlugin")
public class PlayIntegrityManager extends Plug {

    /**
     * Event names reported at the start and end of the server upload.
     */
    public static final String SEND_TOKEN_START = "send_token_start";
    public static final String SEND_TOKEN_SUCCEED = "send_token_succeed";
    public static final String SEND_TOKEN_FAILED = "send_token_failed";

    private static final String TAG = "PlayIntegrityManager";
    private StandardIntegrityManager.StandardIntegrityTokenProvider mTokenProvider;

    @Override
    public void initOnApplication(Application application) {

    }

    @Override
    public void init(Context context) {
        // The manager is created before the configuration checks, but it is only used once a valid
        // project number is found.
        StandardIntegrityManager standardIntegrityManager = IntegrityManagerFactory.createStandard(context);

        String cloudProjectNumberStr = ResUtil.getString(context, "google_cloud_project_number");

        if (PreCheck.isAnyBlankOrNull(cloudProjectNumberStr)) {
            MLog.e(TAG, "PlayIntegrityAPI init failed, get google_cloud_project_number from res failed");
            return;
        }

        // -1 marks a missing project number: text that does not parse as a long, such as "12ab",
        // leaves -1 and init stops without preparing a provider.
        long cloudProjectNumber = -1;
        try {
            cloudProjectNumber = Long.parseLong(cloudProjectNumberStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        MLog.d(TAG, "PlayIntegrityAPI init, cloudProjectNumber: " + cloudProjectNumber);
        if (cloudProjectNumber == -1) {
            return;
        }

        StandardIntegrityManager.PrepareIntegrityTokenRequest prepareRequest =
                StandardIntegrityManager.PrepareIntegrityTokenRequest.builder()
                        .setCloudProjectNumber(cloudProjectNumber)
                        .build();

        // Preparation is asynchronous, and mTokenProvider is set only on success. A failure is
        // only logged, so every later send reports the null-provider error.
        standardIntegrityManager.prepareIntegrityToken(prepareRequest)
                .addOnSuccessListener(standardIntegrityTokenProvider -> {
                    MLog.d(TAG, "PlayIntegrityManager init success");
                    mTokenProvider = standardIntegrityTokenProvider;
                })
                .addOnFailureListener(e -> {
                    MLog.d(TAG, "PlayIntegrityManager init error: " + e);
                });
    }


    @APlugFunc
    public void sendStandardIntegrityToken(OptCallBack callback, Map<String, Object> params) {
        if (mTokenProvider == null) {
            MLog.e(TAG, "get play integrity token failed, mTokenProvider is null");
            if (callback != null) {
                callback.onError(new Exception("get play integrity token failed, mTokenProvider is null"));
            }
            return;
        }

        // 按键排序后计算请求哈希
        Map<String, Object> treeMap = new TreeMap<String, Object>(
                new Comparator<String>() {
                    @Override
                    public int compare(String obj1, String obj2) {
                        return obj1.compareTo(obj2);

                    }
                });
        treeMap.putAll(params);
        // The same hash string is put into the token request and later sent to the server as
        // requestHash.
        String hash = MD5Util.getMd5(GsonUtils.toJson(treeMap));
        StandardIntegrityManager.StandardIntegrityTokenRequest request =
                StandardIntegrityManager.StandardIntegrityTokenRequest.builder()
                        .setRequestHash(hash)
                        .build();
        mTokenProvider.request(request)
                .addOnSuccessListener(standardIntegrityToken -> {
                    // Runs when the token arrives, passing the same hash along so the server
                    // receives both values together.
                    sendTokenToServer(standardIntegrityToken.token(), hash, callback);
                })
                .addOnFailureListener(e -> {
                    MLog.e(TAG, "get play integrity token failed", e);
                    if (callback != null) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Works on a copy, so removing the token fields does not change the map used for the request
     * body. The fields are sent as a nested JSON string with no result callback.
     */
    private void reportIntegrityAPIEvent(String eventName, Map<String, Object> params) {
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> reported = new HashMap<>(params);
        reported.remove("token");
        reported.remove("integrityToken");
        data.put("params", GsonUtils.toJson(reported));
        data.put("element_name", eventName);
        PlugRouter.getRouter().executeSDKFuncAsync(null, "ShushuReportPlugin", "sdkReport", "play_integrity_api", GsonUtils.toJson(data));
    }

    private void sendTokenToServer(String token, String requestHash, OptCallBack<String> callback) {
        MLog.d(TAG, "get play integrity token succeed,  sendTokenToServer");
        // The validation endpoint is built from the login domain.
        String url = UrlManager.getLoginDomain() + "/sdk/pay/v3/integrity/valid.do";
        GameConfig gameConfig = ConfigService.getService().getGameInfo();
        UserBean userBean = UserManager.getInstance().getAutoLoginUser();
        Map<String, Object> params = new HashMap<>();
        params.put("integrityToken", token);
        params.put("requestHash", requestHash);
        params.put("game", gameConfig.getGame());
        params.put("channelNo", gameConfig.getChannel());
        params.put("userid", userBean.getUserId());
        // The login token goes both in the body under "token" and in the "token" header.
        // reportIntegrityAPIEvent strips it, and the integrity token, from every event.
        params.put("token", UserManager.getInstance().getLoginToken());
        // The start event is reported before the asynchronous post is queued.
        reportIntegrityAPIEvent(SEND_TOKEN_START, params);
        HttpHelper.postJson(GsonUtils.toJson(params)).url(url).addHeader("token", UserManager.getInstance().getLoginToken()).enqueue(new StringCallback() {
            @Override
            protected void onSuccess(String response) {
                // The same params map is reused, so the success and failure events repeat the
                // request fields other than the tokens plus the response or the error code and message.
                params.put("response", response);
                // The success event carries the request fields plus the raw response, and the
                // callback then receives that same response string.
                reportIntegrityAPIEvent(SEND_TOKEN_SUCCEED, params);
                if (callback != null) {
                    callback.onComplete(response);
                }
            }

            @Override
            protected void onFail(int error, Throwable throwable) {
                params.put("code", error);
                // String concatenation turns a null throwable into "null" instead of throwing.
                params.put("message", "" + throwable);
                reportIntegrityAPIEvent(SEND_TOKEN_FAILED, params);
                if (callback != null) {
                    callback.onError(throwable);
                }
            }
        });
    }
}
