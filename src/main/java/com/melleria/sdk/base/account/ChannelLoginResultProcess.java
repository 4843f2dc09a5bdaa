/*
 * Turns a channel or guest login token into a signed-in SDK user and reports the outcome to the
 * game. loginVerify posts the token with device and game identifiers to the login domain.
 * handlerChannelLoginResult decodes the reply and either builds a UserBean through onLoginSuccess
 * or routes the status code to deletion, suspension, region or generic failure handling. A success
 * then passes in order through the privacy-policy step, the corporate-entity check, an optional
 * birth-year dialog and a guest bind prompt before finishLoginSuccess hands the user JSON to the
 * game. Failures end in loginFailNotify, which also calls onComplete, and both ends dismiss the
 * progress indicator, clear the dialog stack and send analytics.
 */
package com.melleria.sdk.base.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.BirthyearConfig;
import com.melleria.base.entity.GameConfig;
import com.melleria.base.entity.SilentLoginConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.base.utils.StringUtil;
import com.melleria.sdk.base.filter.CommonFilter;
import com.melleria.sdk.bean.BaseResponseBean;
import com.melleria.sdk.bean.LoginBackBean;
import com.melleria.sdk.bean.LoginBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.constant.GlobalVariableHolder;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.eventbus.MBus;
import com.melleria.sdk.eventbus.MBusEvent;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.base.Singleton;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.manager.UserRegionManager;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.dialog.UserBirthYearChooseDialog;
import com.melleria.sdk.overseaui.dialog.WelcomeBar;
import com.melleria.sdk.overseaui.view.OverseaShowTipDialogManager;
import com.melleria.sdk.presenter.BindAccountPresenter;
import com.melleria.sdk.utils.AddBirthReportUtils;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ProgressUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The shared instance holds only the game and channel identifiers read at construction; everything
 * else comes from method arguments or the global managers it calls, so concurrent logins share
 * just those two fields.
 */
public class ChannelLoginResultProcess {

    /**
     * Supplies the instance returned by getInstance; with the constructor private, no other code
     * can make a second instance with different identifiers.
     */
    private static final Singleton<ChannelLoginResultProcess> ChannelLoginResultProcessSingleton = new Singleton<ChannelLoginResultProcess>() {

        @Override
        public ChannelLoginResultProcess create() {
            return new ChannelLoginResultProcess();
        }
    };

    /**
     * Read once from the game config in the constructor and reused for both the verify request and
     * each UserBean; if the config is null or reading it throws, both stay null and go into the
     * request map as null.
     */
    private String mGame;
    private String mChannelNo;

    public static ChannelLoginResultProcess getInstance() {
        return ChannelLoginResultProcessSingleton.get();
    }

    /**
     * Config errors are logged and swallowed, so getInstance still returns an instance, just
     * without game and channel values.
     */
    private ChannelLoginResultProcess() {
        try {
            GameConfig initGameConfig = ConfigService.getService().getGameInfo();
            if (initGameConfig != null) {
                mGame = initGameConfig.getGame();
                mChannelNo = initGameConfig.getChannel();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 账号登录验证
     */
    public void loginVerify(Activity activity, String url, Map<String, Object> paraMap,
            String userNameBase64Str, String channelType, String thirdImageUrl,
            OptCallBack callBack) {
        // Entry for both first attempts and the replay after an account-deletion dialog. The
        // channel type is stored first so the end-of-login analytics event can label the login way
        // whether verification succeeds or fails.
        MLog.d("MelleriaSDKLogin", "登录校验" + paraMap);

        try {
            SdkConfigManager.getInstance().setLoginChannelType(channelType);
        } catch (Exception e) {
            MLog.e(e);
        }

        // A null parameter map fails at once with -3 and the [-701] tag, before any request is
        // built; the bracketed numbers in this class mark which step failed.
        if (paraMap == null) {
            loginFailNotify("-3", SeaResUtil.getString("lt_android_data_format_msg") + "[-701]", callBack);
            return;
        }
        // Only the token is taken from paraMap; its other entries are not sent, and the map is
        // kept only so the deletion path can call loginVerify again with the same arguments.
        Map<String, Object> sendMap = new HashMap<>();
        sendMap.put("area", PhoneUtil.getUserArea());
        sendMap.put("game", mGame);
        sendMap.put("channelNo", mChannelNo);
        sendMap.put("serial", PhoneUtil.getUniqueSerial(activity));
        sendMap.put("media", ConfigService.getService().getGameInfo().getMedia());
        sendMap.put("os", 1);
        sendMap.put("isRegister", 1);
        sendMap.put("token", paraMap.get("token"));

        // The same JSON string is logged, reported as the request-start event and posted as the
        // body, so all three show identical parameters.
        String json = GsonUtils.toJson(sendMap);
        MLog.d("MelleriaSDKLogin", "登录校验加密前参数" + json);
        String requestUrl = UrlManager.getLoginDomain() + url;
        // 上报登录请求开始
        Map<String, String> map = new HashMap<>();
        map.put("url", requestUrl);
        map.put("params", json);
        map.put("element_name", "sdk_login_request_start");
        ShushuLogHelper.getInstance().sdkReport("login_ltsdk", GsonUtils.toJson(map), null);
        // Read and connect timeouts are both 15000 ms.
        Request.Builder builder = HttpHelper.postJson(json).url(requestUrl).readTimeOut(15000).connectTimeOut(15000);
        // A transport failure becomes a -3 failure tagged [-702] with the throwable appended; a
        // received response has its body read as a string and handed to handlerChannelLoginResult
        // together with all the original arguments.
        DomainRaceHelper.getInstance().supportBackupDomainsRequestForBusiness(builder, new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                loginFailNotify("-3", SeaResUtil.getString("lt_android_network_abnormal_msg") + "[-702]:" + throwable, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                handlerChannelLoginResult(activity, url, paraMap, response.string(), userNameBase64Str,
                        channelType, thirdImageUrl, callBack);
            }
        });
    }


    /**
     * 处理账号校验结果
     */
    public void handlerChannelLoginResult(Activity activity, String url, Map<String, Object> paraMap, String responseJson,
            String userNameBase64Str, String channelType, String thirdImageUrl,
            OptCallBack callBack) {

        // The progress indicator is dismissed before parsing so it goes away on every branch,
        // including the early returns.
        try {
            ProgressUtil.dismiss();
            // A blank body gives -3 [-801] and a body that parses to null gives -3 [-802]; both
            // are reported as network or format problems rather than login rejections.
            if (PreCheck.isAnyBlank(responseJson)) {
                loginFailNotify("-3", SeaResUtil.getString("lt_android_network_abnormal_msg") + "[-801]", callBack);
                return;
            }
            BaseResponseBean baseResponseBean = GsonUtils.fromJson(responseJson, BaseResponseBean.class);
            if (baseResponseBean == null) {
                loginFailNotify("-3", SeaResUtil.getString("lt_android_data_format_msg") + "[-802]", callBack);
                return;
            }
            // Status "0" is success; 11000, 10003 and 70024 each get their own handling, and every
            // other status goes to the generic branch at the end.
            String code = baseResponseBean.getStatus();
            if ("0".equals(code)) { //登录成功
                // The payload is encrypted even on success; empty decrypted text, a map that
                // parses to null, or a blank or null userId or token each fail with -4 and a
                // distinct tag from [-803] to [-805].
                String info = AesUtil.decrypt(baseResponseBean.getEncryptedData());
                // 解密结果为空时按失败处理
                if (TextUtils.isEmpty(info)) {
                    loginFailNotify("-4", SeaResUtil.getString("lt_android_login_error_msg") + "[-803]",
                            callBack);
                    return;
                }
                Map<String, String> map = GsonUtils.fromJson(info, Map.class);
                if (map == null) {
                    loginFailNotify("-4", SeaResUtil.getString("lt_android_login_error_msg") + "[-804]",
                            callBack);
                    return;
                }
                if (PreCheck.isAnyBlankOrNull(map.get("userId"), map.get("token"))) {
                    loginFailNotify("-4", SeaResUtil.getString("lt_android_login_error_msg") + "[-805]",
                            callBack);
                    return;
                }
                // nickName and thirdImageUrl come from the caller, not the server, and are merged
                // into the decrypted map so onLoginSuccess reads every user field from one place.
                map.put("nickName", userNameBase64Str);
                map.put("token", map.get("token"));
                map.put("thirdImageUrl", thirdImageUrl);

                onLoginSuccess(activity, map, callBack);
            } else if ("11000".equals(code)) {
                //弹出 删除账号 信息
                try {
                    // Any failure decoding the deletion payload, such as an absent or non-numeric
                    // leftTime, falls to the catch and reports the raw 11000 status with the
                    // server message.
                    String info = AesUtil.decrypt(baseResponseBean.getEncryptedData());
                    Map<String, Object> sourcemap = GsonUtils.gson().fromJson(info, Map.class);
                    String loginAccess = (String) sourcemap.get("loginAccess");
                    // leftTime goes through BigDecimal so a number Gson parsed as a double, such
                    // as 3.0E5, is passed on in plain form, 300000.
                    BigDecimal bigDecimal = new BigDecimal(StringUtil.getString(sourcemap.get("leftTime")));
                    String leftTime = bigDecimal.toPlainString();
                    // The last SingleCall replays loginVerify with the original arguments when
                    // AccountManager invokes it, issuing a fresh verify request.
                    AccountManager.getInstance().actionDeletingAccount(activity, loginAccess, leftTime, callBack, new SingleCall() {
                        @Override
                        public void call(Object data) {
                            loginVerify(activity, url, paraMap, userNameBase64Str,
                                    channelType, thirdImageUrl, callBack);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    loginFailNotify(code, baseResponseBean.getMessage(), callBack);
                }
            } else if ("10003".equals(code)) {
                // A suspended account is handed to AccountManager with the server message and the
                // game callback; this method reports no failure of its own on this path.
                String message = baseResponseBean.getMessage();
                AccountManager.getInstance().accountStopUse(activity, message, callBack);
            } else if ("70024".equals(code)) { // 登录地区受限
                // On a region restriction the game is told of the failure first, then
                // loginAreaStint is called with the userId from the decrypted payload; if the
                // payload parses to null, only the failure is reported.
                String info = AesUtil.decrypt(baseResponseBean.getEncryptedData());
                String message = baseResponseBean.getMessage();
                Map<String, Object> map = GsonUtils.fromJson(info, Map.class);
                if (map == null) {
                    loginFailNotify(code, message + " ,70024", callBack);
                    return;
                }
                String userId = StringUtil.getString(map.get("userId"));
                map.put("userId", userId);
                loginFailNotify(code, message + " ,70024", callBack);
                AccountManager.getInstance().loginAreaStint(activity, userId);
            } else {

                // Codes without a localized error string are passed through raw with the server
                // message. Codes that have one are reported as "2" with the verify text, the
                // message (or the localized error string when the message is empty) and the code.
                if (TextUtils.isEmpty(SeaResUtil.getErrorCodeString(code))) {
                    loginFailNotify(code, baseResponseBean.getMessage() + " ," + code, callBack);
                    return;
                }

                // For example, code 20024 with a localized string L: an empty server message gives
                // the memo verifyText(L)20024, a message M gives verifyText(M)20024, both with
                // status "2".
                String loginVerifyText = SeaResUtil.getString("lt_android_login_verify_text");
                loginFailNotify("2",
                        TextUtils.isEmpty(baseResponseBean.getMessage())
                                ?
                                loginVerifyText + "(" + SeaResUtil.getErrorCodeString(code) + ")" + code
                                :
                                loginVerifyText + "(" + baseResponseBean.getMessage() + ")" + code
                        , callBack);
            }
        } catch (Exception e) {
            // Any exception while handling the reply, including one thrown by decryption or by an
            // AccountManager call, becomes status "2" tagged (exception)[-807].
            MLog.e(e);
            loginFailNotify("2", SeaResUtil.getString("lt_android_login_error_msg") + "(exception)[-807]", callBack);

        }
    }

    /**
     * 登录校验成功后的处理
     */
    public void onLoginSuccess(Activity activity, Map<String, String> map, OptCallBack gameLoginCallBack) {
        try {
            // Builds the session UserBean from the merged map; status is always "1" here and the
            // memo is always the localized success text.
            MLog.d("MelleriaSDKLogin", "onLoginSuccess map: " + GsonUtils.toJson(map));
            UserBean userBean = new UserBean();
            userBean.setGame(mGame);
            userBean.setChannelNo(mChannelNo);
            userBean.setStatus("1");
            userBean.setUserId(map.get("userId"));
            userBean.setToken(map.get("token"));
            userBean.setUsername(map.get("username"));
            userBean.setUserName(map.get("username"));
            userBean.setUserpwd(map.get("userpwd"));
            userBean.setBind(map.get("bind"));
            userBean.setTimestamp(map.get("timestamp"));

            String age = String.valueOf(map.get("age"));
            userBean.setAge(PreCheck.isAnyBlankOrNull(age) ? "" : age);
            String cmtBirth = String.valueOf(map.get("cmtBirth"));
            userBean.setCmtBirth(PreCheck.isAnyBlankOrNull(cmtBirth) ? "" : cmtBirth);
            userBean.setPriority(String.valueOf(map.get("priority")));
            userBean.setThirdImageUrl(map.get("thirdImageUrl"));
            // A null abTest value is replaced by a plain new Object rather than left null on the
            // bean.
            Object o = map.get("abTest");
            userBean.setAbTest(o == null ? new Object() : o);
            String priority = String.valueOf(map.get("priority"));
            priority = PreCheck.isAnyBlankOrNull(priority) ? "" : priority;
            String memo;
            memo = SeaResUtil.getString("lt_android_login_success_msg");

            userBean.setMemo(memo);
            userBean.setNickName(map.get("nickName"));

            // A user whose bind value is blank or null is flagged as a guest ("1"); this flag
            // later decides whether the bind prompt appears and which welcome name is shown.
            userBean.setIsGuest(PreCheck.isAnyBlankOrNull(userBean.getBind()) ? "1" : "0"); //游客登录标记

            userBean.setChannelType(String.valueOf(map.get("channelType")));
            userBean.setPriority(priority);

            // The user is saved and made the current login user before the follow-up dialogs, so
            // checks such as isUserLogin in the bind prompt already see this user.
            UserManager.getInstance().saveNewUser(userBean);

            UserManager.getInstance().setLoginUser(userBean);

            String userId = userBean.getUserId();

            // Three privacy outcomes continue to specialLogicOfCompanyEntities: an agreement
            // already reported goes straight on; one given in this launch's dialog is reported
            // synchronously and the flag is cleared so a later login does not report it again;
            // otherwise the policy dialog is shown, and the login continues on completion or fails
            // with status "2" on error.
            if (!UserManager.getInstance().isSeaPolicyAgreementReport(userId)) {
                boolean thisTimeShowSeaPolicy = SdkConfigManager.getInstance().isThisTimeShowSeaPolicy();
                MLog.d("MelleriaSDKLogin", "sid=" + userId + "隐私协议同意未上报, thisTimeShowSeaPolicy: " + thisTimeShowSeaPolicy);
                if (thisTimeShowSeaPolicy) {
                    MLog.d("MelleriaSDKLogin", "进行首次弹窗同意的上报");
                    PlugRouter.getRouter().executeSDKFuncSync("PolicyPlugin", "reportPolicy", userId, true);
                    SdkConfigManager.getInstance().setThisTimeShowSeaPolicy(false);
                    specialLogicOfCompanyEntities(activity, userBean, false, gameLoginCallBack);
                } else {
                    PlugRouter.getRouter().executeSDKFuncAsync(
                            new OptCallBack() {
                                @Override
                                public void onError(Throwable throwable) {
                                    loginFailNotify("2", "拉起协议弹窗失败", gameLoginCallBack);
                                }

                                @Override
                                public void onComplete(Object data, Object... params) {
                                    specialLogicOfCompanyEntities(activity, userBean, false, gameLoginCallBack);
                                }
                            },
                            "PolicyPlugin", "showDialog",
                            activity, userBean, "DIALOG_TYPE_AFTER_LOGIN"
                    );
                }
            } else {
                specialLogicOfCompanyEntities(activity, userBean, false, gameLoginCallBack);
            }
        } catch (Exception e) {
            // Failures while building or saving the user report status "2" with the data-format
            // message.
            MLog.e(e);
            loginFailNotify("2", SeaResUtil.getString("lt_android_data_format_msg"), gameLoginCallBack);
        }
    }

    /**
     * 对子主体包的特殊逻辑处理
     */
    public void specialLogicOfCompanyEntities(Activity activity, UserBean userBean, boolean autoLogin, OptCallBack optCallBack) {
        // The corporate name comes from a plugin call and is compared without regard to case
        // against one literal; any throwable from the plugin router goes on to the age step
        // instead of failing the login.
        try {
            String corporateName = String.valueOf(PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getCorporateName"));
            MLog.d("MelleriaSDKLogin", String.format("是【%s】主体", corporateName));
            if ("gzone".equalsIgnoreCase(corporateName)) {
                // For that entity an extra plugin check runs asynchronously: result "1" continues
                // on the UI thread because the next step may show a dialog, any other result fails
                // with -1 [-501], and a plugin error continues as if the check had passed.
                PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
                    @Override
                    public void onError(Throwable e) {
                        showAgeDialogAfterPrivacy(activity, userBean, false, optCallBack);
                    }

                    @Override
                    public void onComplete(Object data, Object... params) {
                        String gzoneResult = String.valueOf(data);
                        MLog.d("MelleriaSDKLogin", "dealGzoneLogic gzoneResult=" + gzoneResult);
                        if ("1".equals(gzoneResult)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showAgeDialogAfterPrivacy(activity, userBean, false, optCallBack);
                                }
                            });
                        } else {
                            loginFailNotify("-1", SeaResUtil.getString("lt_android_login_auth_fail_msg") + "[-501]", optCallBack);
                        }
                    }
                }, "GzoneLoginPlugin", "dealGzoneLogic", userBean);
            } else {
                showAgeDialogAfterPrivacy(activity, userBean, false, optCallBack);
            }
        } catch (Throwable e) {
            showAgeDialogAfterPrivacy(activity, userBean, false, optCallBack);
        }
    }

    public void showAgeDialogAfterPrivacy(final Activity activity, final UserBean userBean, final boolean autoLogin, final OptCallBack optCallBack) {
        MLog.d("MelleriaSDKLogin", "showAgeDialogAfterPrivacy");
        // 上账号
        ShushuLogHelper.getInstance().setUser(userBean);

        // The birth-year dialog appears only when no earlier dialog is recorded for this userId
        // and isNeedOpenBirthYearView agrees; otherwise login moves straight on.
        if (!isBirthYearChooseExist(userBean.getUserId()) && isNeedOpenBirthYearView(userBean.getCmtBirth())) {
            // On confirmation an Integer result is reported before the dialog is popped, while a
            // non-Integer result skips the report; either way the login continues.
            UserBirthYearChooseDialog dialog = new UserBirthYearChooseDialog(activity, new SingleCall<Object>() {
                @Override
                public void call(Object data) {
                    if (data instanceof Integer) {
                        int age = (Integer) data;
                        addBirthReport(age, userBean);
                    }
                    DialogStack.getInstance().pop(activity);
                    finalAfterLoginSuccess(activity, userBean, autoLogin, optCallBack);
                }
            });
            // Back and close continue the login without popping the dialog; finishLoginSuccess
            // clears the whole dialog stack anyway.
            SingleCall dClickListener = new SingleCall<Object>() {
                @Override
                public void call(Object data) {
                    finalAfterLoginSuccess(activity, userBean, autoLogin, optCallBack);
                }
            };
            dialog.setBackListener(dClickListener);
            dialog.setCloseListener(dClickListener);
            DialogStack.getInstance().push(dialog, activity);
            // The flag is written as soon as the dialog is pushed, not when it is answered, so a
            // user who closes it without choosing is not asked again while that stored value
            // remains.
            SPUtils.put("birth_year_" + userBean.getUserId(), true);
        } else {
            finalAfterLoginSuccess(activity, userBean, autoLogin, optCallBack);
        }
    }

    public void finalAfterLoginSuccess(Activity activity, final UserBean userBean, boolean autoLogin, final OptCallBack optCallBack) {
        // Only guests can see the bind prompt. Silent status "1" always skips it, and status "2"
        // skips it only when the silent-login config exists with sdkSwitch "1"; any other status,
        // or "2" with the switch off, shows the prompt.
        if ("1".equals(userBean.getIsGuest())) {
            if ("1".equals(GlobalVariableHolder.getInstance().getSilentLoginStatus())) {
                DialogStack.getInstance().pop(activity);
                finishLoginSuccess(activity, userBean, optCallBack);
                return;
            } else if ("2".equals(GlobalVariableHolder.getInstance().getSilentLoginStatus())) {
                SilentLoginConfig silentLoginConfig = ConfigService.getService().getConfigInfo().getSilentLoginConfig();
                if (silentLoginConfig != null && "1".equals(silentLoginConfig.getSdkSwitch())) {
                    DialogStack.getInstance().pop(activity);
                    finishLoginSuccess(activity, userBean, optCallBack);
                    return;
                }
            }
            // Each of the four prompt callbacks finishes the login, so the game is told of the
            // success whichever button or dismissal the user picks; the right button also opens
            // the bind dialog when a user is logged in, or shows a no-login toast otherwise.
            OverseaShowTipDialogManager.getInstance().showGuestGotoBind(activity, new OverseaShowTipDialogManager.DClickListener() {
                @Override
                public boolean left() {
                    finishLoginSuccess(activity, userBean, optCallBack);
                    return false;
                }

                @Override
                public boolean right() {
                    finishLoginSuccess(activity, userBean, optCallBack);
                    if (UserManager.getInstance().isUserLogin()) {
                        BindAccountPresenter.getInstance().toBindAccountDialog(activity);
                    } else {
                        Toast.makeText(activity, SeaResUtil.getString("lt_android_no_login_msg"), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            }, new SingleCall() {
                @Override
                public void call(Object obj) {
                    finishLoginSuccess(activity, userBean, optCallBack);
                }
            }, new SingleCall() {
                @Override
                public void call(Object obj) {
                    finishLoginSuccess(activity, userBean, optCallBack);
                }
            });
        } else {
            finishLoginSuccess(activity, userBean, optCallBack);
        }
    }

    private void finishLoginSuccess(Activity activity, UserBean userBean, final OptCallBack optCallBack) {
        try {
            // Clearing the stack here removes the birth-year and bind dialogs that earlier steps
            // left pushed.
            ProgressUtil.dismiss();
            // 清除对话框
            DialogStack.getInstance().clear();
            // The UserBean JSON passes through loginCallBackFilter before it is reported and
            // handed to the game, so the report, the game and the result report all get the same
            // filtered string.
            String callback = GsonUtils.toJson(userBean);
            callback = CommonFilter.getInstance().loginCallBackFilter(callback);
            // With a null callback nothing is delivered to the game and the callback report is
            // skipped, but the login analytics, region report, bus event and welcome bar still
            // run.
            if (optCallBack != null) {
                reportBackToGameData(callback);
                optCallBack.onComplete(callback);
                MLog.d("MelleriaSDKLogin", callback);
            }

            ShushuLogHelper.getInstance().doSdkLoginResultReport("成功", callback);
            // The end-of-login event carries "1" as its error code on success; transfromErrorCode
            // returns "1" unchanged.
            afReportLoginEndEvent(true, "1");
            ShushuLogHelper.getInstance().doSwitchAccountChangeReport();

            UserRegionManager.sharedInstance().reportUserRegion(userBean.getUserId(), userBean.getToken());
            LoginBean loginMsgBean = new LoginBean();
            loginMsgBean.setUserBean(userBean);
            // Other components learn of the login through the MBus event typed "Login_Success",
            // which carries a LoginBean wrapping this user.
            MBusEvent<LoginBean> msg = new MBusEvent<>();
            msg.setMsgType("Login_Success");
            msg.setData(loginMsgBean);
            MBus.getDefault().post(msg);

            // Welcome name fallback: an empty nickname shows the localized guest label for guests
            // and the userId for everyone else.
            String nickName = userBean.getNickName();
            if (TextUtils.isEmpty(nickName)) {
                String isGuest = userBean.getIsGuest();
                if ("1".equals(isGuest)) {
                    nickName = SeaResUtil.getString("lt_login_common_account_center_guest");
                } else {
                    nickName = userBean.getUserId();
                }
            }
            MLog.d("MelleriaSDKLogin", "ChannelLoginResultProcess_finishLoginSuccess_welcomeBar: " + userBean.getNickName());
            new WelcomeBar(activity).show(nickName);
        } catch (Exception e) {
            // An exception here goes to onError rather than onComplete; if it was thrown after
            // onComplete ran, the game has already received the success.
            e.printStackTrace();
            MLog.e("MelleriaSDKLogin", "finishLoginSuccess error: ", e);
            if (optCallBack != null) {
                optCallBack.onError(e);
            }
        }
    }

    public void loginFailNotify(String code, String msg, OptCallBack callBack) {
        // Delegates with an empty channel type; the four-argument form writes the channel type
        // only when it passes the not-blank check.
        loginFailNotify("", code, msg, callBack);
    }

    // code账号校验状态码，msg  为错误提示信息
    public void loginFailNotify(String channelType, String code, String msg, OptCallBack callBack) {
        // Failure mirrors the success cleanup: the progress indicator and all dialogs are removed
        // before the game is told.
        ProgressUtil.dismiss();
        // 清除对话框
        DialogStack.getInstance().clear();
        try {
            if (!PreCheck.isAnyBlankOrNull(channelType)) {
                SdkConfigManager.getInstance().setLoginChannelType(channelType);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        // The status line sent with the result report puts the code in brackets ahead of the
        // message; the game instead receives the JSON of a LoginBackBean whose status is the code
        // and whose memo is the message.
        String status = "登录失败[" + code + "]:" + msg;
        afReportLoginEndEvent(false, code);
        LoginBackBean loginBackBean = new LoginBackBean();
        loginBackBean.setStatus(code);
        loginBackBean.setMemo(msg);
        String callback = GsonUtils.toJson(loginBackBean);
        MLog.d("MelleriaSDKLogin", callback);
        reportBackToGameData(callback);
        ShushuLogHelper.getInstance().doSdkLoginResultReport(status, callback);
        // Failures are delivered through onComplete, not onError, so a caller must read the status
        // field to tell a failure from a success.
        if (callBack != null) {
            callBack.onComplete(callback);
        }
    }

    private boolean isBirthYearChooseExist(String userId) {
        try {
            // A read error counts as not shown, so the dialog may appear again rather than
            // blocking the login.
            return SPUtils.getBoolean("birth_year_" + userId, false);
        } catch (Exception e) {
            MLog.e(e);
        }
        return false;
    }

    private boolean isNeedOpenBirthYearView(String cmtBirth) {
        // cmtBirth 为 1 时不需要弹出
        if (!PreCheck.isAnyBlank(cmtBirth) && "1".equals(cmtBirth)) {
            return false;
        }

        try {
            // Beyond cmtBirth, the dialog needs a non-null birth-year config with a non-blank
            // language list and a non-blank current language.
            BirthyearConfig birthyearConfig = ConfigService.getService().getConfigInfo().getBirthyearConfig();
            if (birthyearConfig == null) {
                MLog.d("MelleriaSDKLogin", "birthyear 配置为空，暂不开启");
                return false;
            }
            String bcLanguage = birthyearConfig.getLanguage();
            if (PreCheck.isAnyBlank(bcLanguage)) {
                return false;
            }
            // The list is split on commas with no trimming and matched case-sensitively: with
            // "en,th" the current language "th" matches, but with "en, th" the entry is " th" and
            // does not; an "all" entry matches any non-blank current language.
            String[] lanArr = bcLanguage.split(",");
            String currentLanguage = LocalizationLanguageUtil.getInstance().getCurrentLanguage();
            if (lanArr != null && lanArr.length > 0) {
                if (PreCheck.isAnyBlank(currentLanguage)) {
                    return false;
                }
                for (String lan : lanArr) {
                    if ("all".equals(lan)) {
                        return true;
                    } else {
                        if (currentLanguage.equals(lan)) {
                            return true;
                        }
                    }

                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return false;
    }

    /**
     * 年龄上报
     *
     * @param age 出生年份
     */
    private void addBirthReport(int age, UserBean userBean) {
        try {
            //上报生日的url，不是登录上报的地址
            String url = UrlManager.getLoginDomain() + "/sdk/user/v3/add_birth.do";
            // Params are built from the chosen value and the user; when they come back null, no
            // request is made and only a log line is written.
            Map<String, Object> paramMap = AddBirthReportUtils.getAddBirthReportParams("" + age, userBean);
            if (paramMap != null) {
                final String paramJson = new Gson().toJson(paramMap);
                MLog.d("addBirthReport paramJson = " + paramJson);
                AddBirthReportUtils.getInstance().report(url, paramJson, new SingleCall<String>() {
                    @Override
                    public void call(String responseData) {
                        // Any response containing the text "success" counts as delivered; a blank
                        // or other response hands the exact parameter JSON to saveFailData.
                        if (!PreCheck.isAnyBlank(responseData) && responseData.contains("success")) {
                            MLog.d("MelleriaSDKLogin", "年龄上报推送成功");
                        } else {
                            AddBirthReportUtils.getInstance().saveFailData(paramJson);
                        }
                    }
                });
            } else {
                MLog.d("MelleriaSDKLogin", "上报addBirth失败，params=null");
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    private void reportBackToGameData(String callback) {
        // Wraps the exact JSON given to the game under callback_info and reports it with the same
        // event name as the request-start report in loginVerify.
        Map<String, String> map = new HashMap<>();
        map.put("callback_info", callback);
        map.put("element_name", "login_callback_game");
        ShushuLogHelper.getInstance().sdkReport("login_ltsdk", GsonUtils.toJson(map), null);
    }

    private void afReportLoginEndEvent(boolean isSuccess, String errorCode) {
        // The login way comes from the channel type stored by loginVerify or loginFailNotify: "1",
        // "2" and "4" each have their own label, and a blank, null or any other value is reported
        // as guest.
        String channelType = SdkConfigManager.getInstance().getLoginChannelType();
        String loginWay;
        if (!PreCheck.isAnyBlankOrNull(channelType)) {
            switch (channelType) {
                case "2":
                    loginWay = "facebook";
                    break;
                case "1":
                    loginWay = "googleplay";
                    break;
                case "4":
                    loginWay = "twitter";
                    break;
                default:
                    loginWay = "guest";
                    break;
            }
        } else {
            loginWay = "guest";
        }
        String lt_login_error_type = transfromErrorCode(errorCode);
        HashMap<String, Object> map = new HashMap<>();
        map.put("lt_login_way", loginWay);
        map.put("lt_login_success", isSuccess);
        map.put("lt_login_error_type", lt_login_error_type);
        // The event is sent synchronously through the plugin router under the name SdkLoginEnd,
        // with the login way, the success flag and the translated code.
        PlugRouter.getRouter().executeSDKFuncSync("AppsflyerLogPlugin", "eventReport", "SdkLoginEnd", GsonUtils.toJson(map));
    }

    private String transfromErrorCode(String errorCode) {
        // Six server codes become readable labels, for example 11000 becomes account_deleted; any
        // other code, such as "1" on success or a client code like "-3", is returned unchanged.
        switch (errorCode) {
            case "10003":
                errorCode = "account_banned";
                break;
            case "10012":
                errorCode = "account_inactive";
                break;
            case "20024":
                errorCode = "invalid_token";
                break;
            case "10001":
                errorCode = "error_password";
                break;
            case "11000":
                errorCode = "account_deleted";
                break;
            case "70024":
                errorCode = "limited_religion";
                break;
        }
        return errorCode;
    }
}
