/*
 * Logs the player in as a guest for the login, account-switch and guest-login entry points.
 * guestLogin loads the stored guest from UserManager. If there is none, it either creates
 * registration info at once (silent) or after the player confirms a tip dialog. doGuestLogin then
 * posts the guest's fields as JSON and handles the reply on the main thread. The response status
 * picks the outcome: success, the bound-channel view, the deleting-account view, clearing local
 * data, or a failure notice carrying a bracketed tag. The guest's credentials are saved only on a
 * first login.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.base.utils.StringUtil;
import com.melleria.sdk.base.account.AccountManager;
import com.melleria.sdk.base.account.ChannelLoginResultProcess;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.BaseResponseBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.LTThread;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.view.OverseaShowTipDialogManager;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ProgressUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 海外渠道sdk id管理插件
 */
@APlug(category = "LOGIN_CATEGORY", priority = 3)
public class OverseaGuestLoginPlugin extends Plug {
    /**
     * 切换账号调用
     *
     * @param loginCallBack 回调
     */
    @APlugFunc
    public void doSdkSwitchAccount(OptCallBack loginCallBack) {
        // Switching accounts runs the same non-silent flow as a fresh login, so a missing local
        // guest brings up the creation dialog instead of registering quietly.
        guestLogin(loginCallBack, false);
    }

    /**
     * 游戏登陆调用
     *
     * @param loginCallBack 回调
     */
    @APlugFunc
    public void doSdkLogin(OptCallBack loginCallBack) {
        // Passes false as well, so only a direct guestLogin call with true reaches the dialog-free
        // registration path.
        guestLogin(loginCallBack, false);
    }

    /**
     * 游客登录调用
     *
     * @param loginCallBack 回调
     */
    @APlugFunc
    public void guestLogin(OptCallBack loginCallBack, boolean isSilentLogin) {
        MLog.d("MelleriaSDKLogin", "游客插件 guestLogin isSilentLogin：" + isSilentLogin);
        // A null result here is the only case that leads to new registration info; any stored
        // guest goes straight to the request with its saved fields.
        UserBean userBean = UserManager.getInstance().loadLocalUser();
        // The main activity is read once and shared by the dialog, the progress spinner and every
        // response handler below.
        Activity activity = BaseManager.getInstance().getMainActivity();
        if (userBean == null) {
            if (isSilentLogin) {
                //如果是无感登录，则直接生成id并发起登录
                UserBean finalBean = UserManager.getInstance().createRegisterInfo();
                // Silent login skips the tip dialog and sends the newly created registration info
                // immediately.
                MLog.d("MelleriaSDKLogin", "无感登录 guestLogin register guest");
                doGuestLogin(activity, loginCallBack, finalBean, isSilentLogin);
            } else {
                //如果本地id不存在，出现提示框
                OverseaShowTipDialogManager.getInstance().showCreateGuestTip(activity, new OverseaShowTipDialogManager.DClickListener() {
                    /**
                     * 创建游客信息并发起登录
                     */
                    @Override
                    public boolean right() {
                        // Registration info is created only when the player confirms, so closing
                        // the dialog another way creates nothing.
                        UserBean finalBean = UserManager.getInstance().createRegisterInfo();
                        MLog.d("MelleriaSDKLogin", "guestLogin register guest");
                        doGuestLogin(activity, loginCallBack, finalBean, isSilentLogin);
                        return false;
                    }

                    @Override
                    public boolean left() {
                        return false;
                    }
                }, new SingleCall() {
                    @Override
                    public void call(Object obj) {
                        // Closing path: pops the top dialog for this activity, then returns the
                        // player to the login entry view with the same callback.
                        DialogStack.getInstance().pop(activity);
                        AccountManager.getInstance().showLoginEntryView(activity, loginCallBack);
                    }
                });
            }
        } else {
            //如果存在游客id
            doGuestLogin(activity, loginCallBack, userBean, isSilentLogin);
        }
    }

    private void doGuestLogin(final Activity activity, OptCallBack loginCallBack, UserBean finalBean, boolean isSilentLogin) {
        // The spinner's cancel listener does nothing; both network callbacks dismiss it first.
        ProgressUtil.show(activity, SeaResUtil.getString("lt_android_wait_login_msg"), dialog -> {
        });
        Map<String, Object> params = new HashMap<>();
        params.put("area", PhoneUtil.getUserArea());
        params.put("game", finalBean.getGame());
        params.put("channelNo", finalBean.getChannelNo());
        params.put("media", finalBean.getMedia());
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("username", finalBean.getUsername());
        params.put("userpwd", finalBean.getUserpwd());
        // The os field is fixed at 1 for every guest request.
        params.put("os", 1);
        MLog.d("MelleriaSDKLogin", "guestLogin 登录前本地游客信息: " + finalBean.getUsername());
        // isFirst is true when the bean has no username yet. It later decides whether the area
        // check runs and whether credentials are saved after success. For example, a username of
        // "" gives true, and "abc" gives false.
        boolean isFirst = PreCheck.isAnyBlankOrNull(finalBean.getUsername());
        String json = GsonUtils.toJson(params);
        MLog.d("MelleriaSDKLogin", "guestLogin: " + finalBean.getUsername());
        String httpUrl = UrlManager.getLoginDomain() + "/sdk/login/v3/guest_login.do";
        // Results come back on the main thread, so the dialogs and views opened in the handlers
        // run on the UI thread. Connect and read timeouts are 15000 ms each.
        Request.Builder builder = HttpHelper.postJson(json)
                .url(httpUrl)
                .callbackThread(LTThread.MAIN)
                .readTimeOut(15000)
                .connectTimeOut(15000);
        // The report is built from the builder's params before the request is sent, so the logged
        // params match what goes out.
        HashMap<String, String> report = new HashMap<>();
        report.put("element_name", "sdk_login_request_start");
        report.put("url", httpUrl);
        report.put("params", GsonUtils.toJson(builder.getParams()));
        ShushuLogHelper.getInstance().sdkReport("login_ltsdk", GsonUtils.toJson(report), null);
        DomainRaceHelper.getInstance().supportBackupDomainsRequestForBusiness(builder, new Callback() {
            @Override
            public void onFailure(Call call, Throwable exception) {
                ProgressUtil.dismiss();
                // The message comes from SeaResUtil and falls back to the ResUtil string when
                // blank. It is then tagged [-104] and reported with code "-3".
                String serviceError = SeaResUtil.getString("lt_android_data_format_msg");
                if (PreCheck.isAnyBlank(serviceError)) {
                    serviceError = ResUtil.getString(activity, "lt_data_format_msg");
                }
                serviceError = serviceError + "[-104]";
                ChannelLoginResultProcess.getInstance().loginFailNotify("-3", serviceError, loginCallBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ProgressUtil.dismiss();
                    String respStr = response.string();
                    // A body that parses to null skips all status handling and ends in the [-201]
                    // branch.
                    BaseResponseBean responseBean = GsonUtils.fromJson(respStr, BaseResponseBean.class);
                    if (responseBean != null) {
                        String status = responseBean.getStatus();
                        if ("0".equals(status)) {
                            //请求成功返回
                            String decStr = AesUtil.decrypt(responseBean.getEncryptedData());
                            Map<String, String> decMap = GsonUtils.gson().fromJson(decStr, Map.class);
                            if (decMap != null) {
                                MLog.d("MelleriaSDKLogin", "服务端返回成功解密数据");
                                //正常登录
                                //添加是否是游客标识
                                decMap.put("isGuest", "1");
                                // The request bean is turned into a map and the decrypted fields
                                // are laid over it, so server values win when keys clash. For
                                // example, a bean username of "" and a server username of "g123"
                                // give "g123".
                                Map map = (Map) GsonUtils.fromJson(GsonUtils.toJson(finalBean), Map.class);
                                map.putAll(decMap);
                                //首次登录且地区为"0"时，先校验登录限制
                                if (isFirst && "0".equals(PhoneUtil.getUserArea())) {
                                    AccountManager.getInstance().loginAreaStint(activity, (String) map.get("userId"));
                                } else {
                                    MLog.d("MelleriaSDKLogin", "guestLogin 成功后保的map");
                                    ChannelLoginResultProcess.getInstance().onLoginSuccess(activity, map, loginCallBack);
                                }
                                //如果获取sdk的id成功，生成后保存本地，用于游客id保存
                                UserBean saveBean = optMap(decMap);
                                // Only first logins save, so a guest loaded from storage is not
                                // rewritten after each login.
                                if (isFirst) {
                                    MLog.d("MelleriaSDKLogin", "guestLogin 成功后保的游客信息: " + (saveBean == null ? null : saveBean.getUsername()));
                                    UserManager.getInstance().saveGuestUser(saveBean);
                                }
                            } else {
                                //请求成功返回数据格式解析异常
                                String serviceError = SeaResUtil.getString("lt_android_data_format_msg") + "[-202]";
                                ChannelLoginResultProcess.getInstance().loginFailNotify("-3", serviceError, loginCallBack);
                            }
                            // Returning here keeps the success path away from the generic
                            // status-error handling at the bottom.
                            return;
                        } else if ("10023".equals(status)) {
                            //账号已绑定第三方渠道，展示绑定渠道界面
                            String decStr = AesUtil.decrypt(responseBean.getEncryptedData());
                            Map<String, String> decMap = GsonUtils.gson().fromJson(decStr, Map.class);
                            String bindKey = decMap.get("bind");
                            AccountManager.getInstance().showBoundThirdChannelView(activity, bindKey, loginCallBack);
                            return;
                        } else if ("11000".equals(status)) {
                            String decStr = AesUtil.decrypt(responseBean.getEncryptedData());
                            Map<String, String> decMap = GsonUtils.gson().fromJson(decStr, Map.class);
                            String loginAccess = decMap.get("loginAccess");
                            // leftTime passes through BigDecimal so it reaches the
                            // deleting-account view in plain notation; for example, "1.2E+3"
                            // becomes "1200". A non-numeric value throws and ends in the [-204]
                            // branch.
                            BigDecimal bd = new BigDecimal(StringUtil.getString(decMap.get("leftTime")));
                            String leftTime = bd.toPlainString();
                            // Status 11000: the deleting-account flow receives loginAccess and
                            // leftTime, and its extra callback reopens the login entry view.
                            AccountManager.getInstance().actionDeletingAccount(activity, loginAccess, leftTime, loginCallBack, new SingleCall() {
                                @Override
                                public void call(Object obj) {
                                    AccountManager.getInstance().showLoginEntryView(activity, loginCallBack);
                                }
                            });
                            return;
                        } else if ("10001".equals(status)) {
                            // Status 10001 reports the failure, clears local user info, then shows
                            // the login entry view, so the stored guest is dropped before the
                            // player picks a login method again.
                            String inStatus = status;
                            String inMessage = "游客登录失败，清空本地数据，无感切游客登录";
                            // The report JSON is built by concatenation, with the status unquoted,
                            // giving {"status":10001,"message":"..."}.
                            ShushuLogHelper.getInstance().doSdkLoginResultReport(inMessage + "，status：" + inStatus, "{\"status\":" + inStatus + ",\"message\":\"" + inMessage + "\"}");
                            UserManager.getInstance().clearLocalUserInfo();
                            AccountManager.getInstance().showLoginEntryView(activity, loginCallBack);
                            return;
                        } else if ("70024".equals(status)) {
                            String decStr = AesUtil.decrypt(responseBean.getEncryptedData());
                            Map<String, String> decMap = GsonUtils.gson().fromJson(decStr, Map.class);
                            // Status 70024: the decrypted fields become a bean. Only when the
                            // request bean had no username are the server's username and password
                            // copied into it and saved as the guest, and loginAreaStint then runs
                            // with the server's userId.
                            if (decMap != null) {
                                //请求成功
                                UserBean saveBean = optMap(decMap);
                                //返回无感登录的用户名及密码，需要本地保存
                                if (PreCheck.isAnyBlankOrNull(finalBean.getUsername())) {
                                    //如果缓存用户名称进行本地缓存
                                    saveBean.setUsername(StringUtil.getString(decMap.get("username")));
                                    saveBean.setUserpwd(StringUtil.getString(decMap.get("userpwd")));
                                    UserManager.getInstance().saveGuestUser(saveBean);
                                }
                                //查看是否需要校验限令
                                AccountManager.getInstance().loginAreaStint(activity, (String) decMap.get("userId"));
                            } else {
                                //请求成功返回数据格式解析异常
                                ChannelLoginResultProcess.getInstance().loginFailNotify("-3", SeaResUtil.getString("lt_android_data_format_msg") + "[-203]", loginCallBack);
                                // Only an unparsable 70024 payload returns here, with tag [-203].
                                return;
                            }
                        }
                        // The error text is looked up by status. If none exists, the server
                        // message is reported as is. Otherwise "XXX" is replaced by the login text
                        // and the server message is appended. For example, "XXX failed" with
                        // "Login" and "busy" gives "Login failed(busy)".
                        String serviceError = SeaResUtil.getErrorCodeString(status);
                        if (PreCheck.isAnyBlankOrNull(serviceError)) {
                            ChannelLoginResultProcess.getInstance().loginFailNotify(status, responseBean.getMessage(), loginCallBack);
                        } else {
                            String log = SeaResUtil.getString("lt_android_login_login_text");
                            if (!PreCheck.isAnyBlank(log)) {
                                serviceError = serviceError.replace("XXX", log);
                            }
                            serviceError = serviceError + "(" + responseBean.getMessage() + ")";
                            ChannelLoginResultProcess.getInstance().loginFailNotify(status, serviceError, loginCallBack);
                        }
                    } else {
                        //请求成功返回数据格式解析异常
                        String serviceError = SeaResUtil.getString("lt_android_data_format_msg");
                        if (PreCheck.isAnyBlank(serviceError)) {
                            serviceError = ResUtil.getString(activity, "lt_data_format_msg");
                        }
                        // The null-bean case is tagged [-201] and reported with code "-3", using
                        // the same fallback order as the network failure.
                        serviceError = serviceError + "[-201]";
                        ChannelLoginResultProcess.getInstance().loginFailNotify("-3", serviceError, loginCallBack);
                    }
                } catch (Exception e) {
                    // Any exception from reading, decrypting, parsing or the handlers above is
                    // reported with code "2" and tag [-204], then logged.
                    ChannelLoginResultProcess.getInstance().loginFailNotify("2", SeaResUtil.getString("lt_android_login_error_msg") + "(exception)[-204]", loginCallBack);
                    MLog.e(e);
                }
            }
        });

    }

    /**
     * 优化map处理异常
     */
    private UserBean optMap(Map<String, String> sdkIdMap) {
        UserBean saveBean;
        try {
            // The JSON round trip converts the decrypted string map into a UserBean, keeping
            // matching field names.
            saveBean = GsonUtils.fromJson(GsonUtils.toJson(sdkIdMap), UserBean.class);
            //补全对应的游戏信息
            saveBean.setGame(ConfigService.getService().getGameInfo().getGame());
            saveBean.setChannelNo(ConfigService.getService().getGameInfo().getChannel());
        } catch (Exception e) {
            // Any exception yields null and is logged; callers receive null instead of an
            // exception.
            saveBean = null;
            MLog.e(e);
        }
        return saveBean;
    }

    /**
     * Logout has no work in this plugin; the body is empty.
     */
    @APlugFunc
    public void doSdkLogout() {
    }


    /**
     * The Plug lifecycle hooks below are all empty; the plugin does its work only through its
     * annotated login functions.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void initOnApplication(Application application) {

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
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
