/*
 * Performs automatic login for a stored user by posting the user's name, id and token, with the
 * game and channel codes, to the check-login endpoint. The reply is routed by its status code.
 * Status 0 merges the decrypted server data into the user's fields for the login result processor.
 * Statuses 20024 and 10001 log out and show the login entry screen, 11000 runs the
 * account-deletion flow and retries from it, 10003 runs the banned-account flow, and other codes
 * become a translated failure. A progress dialog shows before the request and is dismissed on
 * failure or when reply handling starts. Of the lifecycle hooks, only onResume does any work.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.GameConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.StringUtil;
import com.melleria.sdk.base.account.AccountManager;
import com.melleria.sdk.base.account.ChannelLoginResultProcess;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.BaseResponseBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.env.EnvStatesManager;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.LTThread;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ProgressUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@APlug
public class OverseaAutoLoginPlugin extends Plug {

    @APlugFunc
    public void doSdkLogin(OptCallBack loginCallback, UserBean userBean) {
        // The login is flagged as automatic before the request, so the flag holds whatever the
        // outcome.
        SdkConfigManager.getInstance().setLoginIsAuto("1");

        // Falls back to the stored auto-login user; the user from either source must be non-null,
        // because it is dereferenced right below.
        if (userBean == null) {
            userBean = UserManager.getInstance().getAutoLoginUser();
        }

        // 游戏参数
        GameConfig gameInfo = ConfigService.getService().getGameInfo();
        // Empty strings are used when no game config is loaded, and they are still sent.
        String game = "";
        String channelNo = "";
        if(gameInfo != null ){
            game = gameInfo.getGame();
            channelNo = gameInfo.getChannel();
        }
        // 登录用户信息补全
        userBean.setGame(game); //游戏code
        userBean.setChannelNo(channelNo); //sdk 渠道号

        ProgressUtil.show(BaseManager.getInstance().getMainActivity(), SeaResUtil.getString("lt_android_wait_login_msg"), di -> {
        });

        Map<String, String> map = new HashMap<>();
        map.put("username", userBean.getUserName());
        map.put("userId", userBean.getUserId());
        map.put("token", userBean.getToken());
        map.put("game", game);
        map.put("channelNo", channelNo);
        map.put("timestamp", String.valueOf(userBean.getTimestamp()));
        map.put("area", PhoneUtil.getUserArea());
        String json = GsonUtils.toJson(map);
        MLog.d("MelleriaSDKLogin", "autoLogin: game=" + game + ", channelNo=" + channelNo);

        // The builder below delivers callbacks on the main thread, which the dialog and account
        // screens need, with read and connect timeouts of 15000 ms each.
        String url = UrlManager.getLoginDomain() + "/sdk/login/v3/check_login.do";
        // create request
        Request.Builder builder = HttpHelper.postJson(json)
                .url(url)
                .callbackThread(LTThread.MAIN)
                .readTimeOut(15000)
                .connectTimeOut(15000);
        // do request
        UserBean finalUserBean = userBean;

        HashMap<String, String> loginLogMap = new HashMap<>();
        loginLogMap.put("element_name", "sdk_login_request_start");
        loginLogMap.put("url", url);
        loginLogMap.put("params", GsonUtils.toJson(builder.getParams()));
        // Reports the start of the request, with the URL and the builder's parameters, before the
        // request goes out.
        ShushuLogHelper.getInstance().sdkReport("login_ltsdk", GsonUtils.toJson(loginLogMap), null);

        DomainRaceHelper.getInstance().supportBackupDomainsRequestForBusiness(builder, new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // A network failure maps to code -3 with marker [-101] and the throwable's text
                // appended.
                ProgressUtil.dismiss();
                ChannelLoginResultProcess.getInstance().loginFailNotify("-3", SeaResUtil
                        .getString("lt_android_data_format_msg") + "[-101]+"+t, loginCallback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Activity activity = BaseManager.getInstance().getMainActivity();
                // The body is read here and parsed in resultAnalysis, which also dismisses the
                // progress dialog.
                resultAnalysis(activity, response.string(), finalUserBean, loginCallback);
            }
        });
    }

    private void resultAnalysis(Activity activity, String respData, UserBean userBean, OptCallBack loginCallBack) {
        try {
            // The dismiss has its own try, so a dialog failure cannot skip the reply handling.
            try {
                ProgressUtil.dismiss();
            } catch (Exception e) {
                MLog.e(e);
            }
            // 解析数据
            BaseResponseBean baseResponseBean = GsonUtils.fromJson(respData, BaseResponseBean.class);
            // A body that parses to null maps to -3 with marker [-102]; any exception in this
            // method, for example from decryption or a missing field, reaches the catch below and
            // ends as -3 with [-103].
            if (baseResponseBean == null) {
                ChannelLoginResultProcess.getInstance().loginFailNotify("-3", SeaResUtil.getString("lt_android_data_format_msg") + "[-102]", loginCallBack);
                return;
            }
            String status = baseResponseBean.getStatus();
            if ("0".equals(status)) {
                String originEncryptedDataStr = baseResponseBean.getEncryptedData();
                // The payload is encrypted JSON and can be parsed into a map only after
                // decryption.
                String encryptedDataStr = AesUtil.decrypt(originEncryptedDataStr);
                Map<String, String> dataMap = GsonUtils.fromJson(encryptedDataStr, Map.class);
                if (dataMap == null) {
                    ChannelLoginResultProcess.getInstance().loginFailNotify("-4", SeaResUtil.getString("lt_android_login_fail_msg"), loginCallBack);
                    return;
                }

                // The user bean is turned into a map through JSON and the server fields are laid
                // over it, so the server's value wins on a shared key; a token present in both,
                // for example, ends up as the server's token.
                Map<String, String> userMap = GsonUtils.fromJson(GsonUtils.toJson(userBean), Map.class);
                userMap.putAll(dataMap);

                ChannelLoginResultProcess.getInstance().onLoginSuccess(activity, userMap, loginCallBack);
                return;
            }

            // 20024 无感切游客登录
            if ("20024".equals(status)) {
                ShushuLogHelper.getInstance().doSdkLoginResultReport(
                        "自动登录失败，清空本地数据，无感切游客登录，status：" + status,
                        "{\"status\":" + status + ",\"message\":\"自动登录失败，清空本地数据，无感切游客登录\"}");

                UserManager.getInstance().userLogout();
                // The caller's login callback is handed to the login entry screen instead of being
                // failed here.
                AccountManager.getInstance().showLoginEntryView(activity, loginCallBack);

                return;
            }

            // 10001 无感切游客登录
            if ("10001".equals(status)) {
                String finalStatus1 = status;
                ShushuLogHelper.getInstance().doSdkLoginResultReport(
                        "自动登录失败，清空本地数据，无感切游客登录，status：" + status,
                        "{\"status\":" + finalStatus1 + ",\"message\":\"自动登录失败，清空本地数据，无感切游客登录\"}");

                // 清空本地数据，无感切游客
                UserBean localUser = UserManager.getInstance().loadLocalUser();
                if(localUser != null){
                    // userId相同清空本地游戏缓存数据
                    String userId = userBean.getUserId();
                    // Local data is cleared only when the stored user is the one that failed; a
                    // different local account is kept, though logout still runs.
                    if(userId != null && userId.equals(localUser.getUserId())){
                        UserManager.getInstance().clearLocalUserInfo();
                    }
                }

                UserManager.getInstance().userLogout();
                AccountManager.getInstance().showLoginEntryView(activity, loginCallBack);

                return;
            }

            // 11000账号注销中
            if ("11000".equals(status)) {
                // 注销验证码，注销倒计时
                String encryptData = AesUtil.decrypt(baseResponseBean.getEncryptedData());
                Map<String, Object> dataMap = GsonUtils.gson().fromJson(encryptData, Map.class);
                String loginAccess = (String) dataMap.get("loginAccess");
                // Passing through BigDecimal turns text in exponent form, such as 1.2E7, into
                // plain digits, 12000000. A leftTime that is not a number throws and ends in the
                // catch with [-103].
                String leftTime = new BigDecimal(StringUtil.getString(dataMap.get("leftTime"))).toPlainString();
                AccountManager.getInstance().actionDeletingAccount(activity, loginAccess, leftTime, loginCallBack, new SingleCall() {
                    @Override
                    public void call(Object data) {
                        // The deletion flow's callback calls doSdkLogin again with the same user,
                        // which repeats the whole request and the status handling.
                        doSdkLogin(loginCallBack, userBean);
                    }
                });
                return;
            }

            // 10003帐号封控
            if ("10003".equals(status)) {
                // The ban dialog reports 10003 from its buttons, so nothing else is reported here.
                MLog.i("帐号封控", "自动登录" + baseResponseBean.getMessage());
                AccountManager.getInstance().accountStopUse(activity, baseResponseBean.getMessage(), loginCallBack);
                return;
            }

            // There is no return here, so after the area-restriction screen the code falls through
            // and also reports a translated failure.
            if ("70024".equals(status)) {
                AccountManager.getInstance().loginAreaStint(activity, userBean.getUserId());
            }

            // 翻译提示
            String error = SeaResUtil.getErrorCodeString(status);
            // A blank or missing localized message for the status means the raw status and the
            // server message are reported instead.
            if (PreCheck.isAnyBlankOrNull(error)) {
                ChannelLoginResultProcess.getInstance().loginFailNotify(status, baseResponseBean.getMessage(), loginCallBack);
                return;
            }

            String loginText = SeaResUtil.getString("lt_android_login_login_text");
            if (!PreCheck.isAnyBlank(loginText)) {
                // The XXX placeholder is replaced by the localized login word. For example, "XXX
                // failed" with "Login" and the server message "expired" ends as "Login
                // failed(expired)" under code 2.
                error = error.replace("XXX", loginText);
            }

            error = error + "(" + baseResponseBean.getMessage() + ")";
            ChannelLoginResultProcess.getInstance().loginFailNotify("2", error, loginCallBack);
        } catch (Exception e) {
            MLog.e(e);
            ChannelLoginResultProcess.getInstance().loginFailNotify("-3", SeaResUtil.getString("lt_android_data_format_msg") + "[-103]", loginCallBack);
        }
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void initOnApplication(Application application) {

    }

    @Override
    public void onResume() {
        // Refreshes the floating view state each time this plugin's onResume is called.
        EnvStatesManager.getInstance().setFloatingViewState();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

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
}
