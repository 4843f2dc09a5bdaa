/*
 * Runs the SDK's account flows through plugin calls and a dialog stack: login routing, channel
 * login, account center, switch and bind, logout, ban and area-limit notices, and cancelling
 * account deletion. login may first race two check URLs when the stored area is "3". toLogin then
 * chooses auto login for a cached user, the login entry dialog, or silent guest login.
 * Channel-login results arrive as JSON maps whose "status" decides whether the game callback fires
 * or the entry dialog reopens. Between calls, state lives in a persisted switch flag, fields set
 * by accountCenter, the logout callback and a static show timestamp.
 */
package com.melleria.sdk.base.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.AccountConfig;
import com.melleria.base.entity.SilentLoginConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.bean.LoginBackBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.constant.GlobalVariableHolder;
import com.melleria.sdk.eventbus.MBus;
import com.melleria.sdk.eventbus.MBusEvent;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.base.Singleton;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.manager.RegionManager;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.dialog.AccountCenterDialog;
import com.melleria.sdk.overseaui.dialog.BoundThirdAccountListDialog;
import com.melleria.sdk.overseaui.dialog.LoginEntryDialog;
import com.melleria.sdk.overseaui.view.OverseaShowTipDialogManager;
import com.melleria.sdk.presenter.BindAccountPresenter;
import com.melleria.sdk.presenter.SwitchAccountPresenter;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ProgressUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * Callers reach it through getInstance, so the instance fields below (switch type, logout
 * callback) keep their values from one call to the next.
 */
public class AccountManager {

    //--------------------------------------------------------------------------
    //-----------------------------account model---------------------------------
    //--------------------------------------------------------------------------
    private final String CHANNEL_NAME_GOOGLE = "Google Play";
    /**
     * These display names are what doChannelLogin resolves a plugin identifier to.
     * CHANNEL_NAME_GOOGLE also doubles as the token replaced inside the localized failure message,
     * so changing its text changes which substring gets swapped.
     */
    private final String CHANNEL_NAME_FACEBOOK = "Facebook";
    private final String CHANNEL_NAME_TWITTER = "Twitter";
    private final String CHANNEL_NAME_AMAZON = "Amazon";
    private final String CHANNEL_NAME_NAVER = "Naver";
    private final String CHANNEL_NAME_Guest = "Guest";

    /**
     * Shared-preferences key for the flag that sends toLogin to the entry dialog instead of silent
     * guest login when no user is cached. switchAccountInternal sets it true, and a final
     * channel-login status sets it false.
     */
    public static final String KEY_INVOKE_SWITCH_ACCOUNT = "invoke_switch_account";
    public static final boolean DEFAULT_VALUE_INVOKE_SWITCH_ACCOUNT = false;

    /**
     * getInstance hands out whatever this holder's create produced; the instance is not built
     * anywhere else in the code shown.
     */
    private static final Singleton<AccountManager> AccountManagerSingleton = new Singleton<AccountManager>() {
        @Override
        public AccountManager create() {
            return new AccountManager();
        }
    };

    public static final String TAG = "MelleriaSDKLogin";

    public static AccountManager getInstance() {
        return AccountManagerSingleton.get();
    }

    /**
     * Stays null until setLogoutCallback is called; logout wraps whatever is stored here at the
     * moment it runs.
     */
    private OptCallBack mLogoutCallBack;


    /**
     * Entry point for game login. The raw callback goes to SwitchAccountPresenter, while every
     * later branch gets the reporting proxy built below. That way completions from toLogin, the
     * dialogs and the plugins all pass through the log helper.
     */
    public void login(final Activity activity, final OptCallBack callBack) {

        MLog.d(TAG, "invoke login method");

        //set login callback
        SwitchAccountPresenter.setGameLoginCallback(callBack);

        //init country dir;
        PhoneUtil.initArea();


        // sdk login start report
        ShushuLogHelper.getInstance().doSdkLoginReport();
        PlugRouter.getRouter().executeSDKFuncSync("AppsflyerLogPlugin","eventReport","SdkLoginStart","");


        // Built before the area branch so the async race callbacks and the direct path hand the
        // same wrapped callback to toLogin.
        OptCallBack proxyCallBack = ShushuLogHelper.getInstance().
                generateIntegrateProxyCallback(callBack,"","login_ltsdk","登录账号");

        //用户中台：大陆用户拦截 - 判断疑似大陆用户检查逻辑
        if ("3".equalsIgnoreCase(PhoneUtil.getUserArea())) {

            //show wait view
            ProgressUtil.showTip(activity, SeaResUtil.getString("lt_android_wait_verify_msg"));

            // Both URLs go into a set, so identical primary and backup URLs collapse to one race
            // candidate.
            String checkUrl = SdkConfigManager.getInstance().getMainlandCheckUrl();
            String checkBackupUrl = SdkConfigManager.getInstance().getMainlandCheckBackupUrl();
            Set<String> urlSet = new CopyOnWriteArraySet<>();
            urlSet.add(checkUrl);
            urlSet.add(checkBackupUrl);

            // The builder starts at the primary URL. The race helper receives the whole candidate
            // set together with it.
            final Request.Builder request = HttpUtils.get().url(checkUrl);
            DomainRaceHelper.getInstance().raceForBackupDomainsForBusiness(
                    urlSet,
                    false,
                    request,
                    new StringCallback() {
                        @Override
                        protected void onSuccess(String response) {
                            // A reachable check URL rewrites the stored area to "1", and a failed
                            // race rewrites it to "0". Both paths dismiss the wait tip and still
                            // call toLogin, so the check only changes the area and never stops the
                            // login.
                            MLog.d(TAG, "MainlandIntercept: user attach mainlandCheckUrl success>" + request.getUrl());
                            //dismiss progress view
                            ProgressUtil.dismiss();
                            //MainlandIntercept logic
                            PhoneUtil.setUserArea("1");
                            //跳转到登陆流程
                            AccountManager.this.toLogin(activity, proxyCallBack);
                        }

                        @Override
                        protected void onFail(int code, Throwable error) {
                            //MainlandIntercept 大陆用户拦截 拦截失败，上报数数日志
                            MLog.d(TAG, "MainlandIntercept: can't attach mainlandCheckUrl fail checkurl>"+ checkUrl + " checkBackupUrl>" + checkBackupUrl);
                            ShushuLogHelper.getInstance().userMainLandReport(checkUrl, checkBackupUrl, "疑似大陆用户被拦截", error.getMessage());
                            //dismiss progress view
                            ProgressUtil.dismiss();
                            PhoneUtil.setUserArea("0");
                            //call login logic
                            AccountManager.this.toLogin(activity, proxyCallBack);
                        }
                    });

        } else {
            // Any stored area other than "3" skips the reachability check and logs in at once.
            toLogin(activity, proxyCallBack);
        }

    }

    /**
     * Decision order: a cached user goes to the auto-login plugin. With no cached user, a set
     * switch flag opens the entry dialog, silent status "1" or SDK switch "1" under status "2"
     * starts silent guest login, and anything else falls back to the entry dialog.
     */
    private void toLogin(Activity activity, OptCallBack loginCallback) {
        //有缓存用户信息，走默认登陆流程
        UserBean autoLoginUser = UserManager.getInstance().getAutoLoginUser();
        if (autoLoginUser != null) {
            MLog.d(TAG, "有本地用户缓存，自动登录 OverseaAutoLoginPlugin");

            // Channel type falls back from channelType to bind to "0". For example, a cached user
            // with a blank channelType and a bind of "2" is sent with "2". A getter that throws
            // leaves the value at "0".
            String loginChannelType = "0";
            try {
                if (!PreCheck.isAnyBlankOrNull(autoLoginUser.getChannelType())) {
                    loginChannelType = autoLoginUser.getChannelType();
                } else if (! PreCheck.isAnyBlankOrNull(autoLoginUser.getBind())) {
                    loginChannelType = autoLoginUser.getBind();
                }
            }catch (Exception e) {
                MLog.e(e);
            }
            // Recorded before the async plugin dispatch; the cached user is passed to that plugin
            // as its only argument.
            SdkConfigManager.getInstance().setLoginChannelType(loginChannelType);
            PlugRouter.getRouter().executeSDKFuncAsync(loginCallback, "OverseaAutoLoginPlugin", "doSdkLogin", autoLoginUser);

        } else {
            //用户没有登陆过：走默认游客登陆流程

            //标记该用户是手动操作登陆游戏区服
            SdkConfigManager.getInstance().setLoginIsAuto("0");

            //first judge if from switch account.
            boolean hasInvokedSwitchAccount = SPUtils.getBoolean(KEY_INVOKE_SWITCH_ACCOUNT, DEFAULT_VALUE_INVOKE_SWITCH_ACCOUNT);
            // The persisted switch flag wins over every silent-login setting, so a user who chose
            // to switch sees the dialog instead of being logged in silently as a new guest.
            MLog.d(TAG, "hasInvokedSwitchAccount: " + hasInvokedSwitchAccount);
            if (hasInvokedSwitchAccount) {
                showLoginEntryView(activity, loginCallback);
                return;
            }

            //判断配置是否开启免登录配置功能：免登陆开启小SDK走默认游客登录流程，关闭显示通用弹窗
            try {
                //没有切换账号动作，还是在使用lt sdk：判断配置中无感登陆配置情况
                // step 1: first check S2S switch;
                String silentLoginStatus = GlobalVariableHolder.getInstance().getSilentLoginStatus();
                //silent login game open;
                if ("1".equals(silentLoginStatus)) {
                    // Status "1" triggers silent guest login without looking at SDK config. Status
                    // "2" defers to the remote silentLoginConfig switch, and any other value falls
                    // through to the dialog.
                    MLog.d(TAG, "无本地用户缓存， 游戏逻辑开启无感登录");
                    //用户无感登陆
                    guestLogin(loginCallback,true);
                    return;
                }

                //game not set, use sdk default switch
                if ("2".equals(silentLoginStatus)) {
                    // If the config chain is missing and throws, the exception is logged below and
                    // control still reaches the entry dialog.
                    SilentLoginConfig silentLoginConfig = ConfigService.getService().getConfigInfo().getSilentLoginConfig();
                    MLog.d(TAG, "无本地用户缓存， SILENT_LOGIN_GAME_NOT_SET, silentLoginConfig：" + silentLoginConfig +
                            ", " + (silentLoginConfig == null ? "" : silentLoginConfig.getSdkSwitch()));

                    if (silentLoginConfig != null && "1".equals(silentLoginConfig.getSdkSwitch())) {
                        MLog.d(TAG, "无本地用户缓存，SDK 配置开启无感登录");
                        //用户无感登陆
                        guestLogin(loginCallback,true);
                        return;
                    }
                }

            } catch (Exception e) {
                MLog.e(e);
            }
            // Reached when neither silent-login path applied or the checks threw.
            showLoginEntryView(activity, loginCallback);
        }
    }

    /**
     * 通用登陆弹窗
     * @param activity
     */
    public void showLoginEntryView(Activity activity, OptCallBack loginCallback) {
        MLog.d(TAG, "无本地用户缓存，打开SDK通用登陆界面");
        // If an entry dialog is already stacked, this returns without touching loginCallback, so
        // the new caller's callback is dropped and only the stacked dialog's callback can still
        // fire.
        if (DialogStack.getInstance().contains(LoginEntryDialog.class)) {
            MLog.d(TAG, "当前已经有切换账号主界面在堆栈中，忽略本次界面展示");
            return;
        }

        //show dialog
        Set<Plug> allLoginPlug = PlugRouter.getRouter().getPlugsByCategory("LOGIN_CATEGORY");

        // The dialog gets every LOGIN_CATEGORY plugin. Its item click yields an identifier that
        // doChannelLogin both maps to a channel name and uses as the plugin name to call.
        final LoginEntryDialog loginEntryDialog = new LoginEntryDialog(activity, allLoginPlug);
        loginEntryDialog.setItemClick(new SingleCall() {
            @Override
            public void call(Object arg0) {
                doChannelLogin(activity, arg0, loginCallback);
            }
        });
        loginEntryDialog.setCloseListener(new SingleCall() {
            @Override
            public void call(Object arg0) {
                // Closing the dialog reports status "-2" through loginCanceled, which also pops
                // the dialog.
                loginCanceled("关闭登录弹窗", activity, loginCallback);
            }
        });
        // Set non-cancelable; the item click and the close listener are the handlers wired here to
        // leave it, and each one reports a result.
        loginEntryDialog.setCancelable(false);
        DialogStack.getInstance().push(loginEntryDialog, activity);
    }

    /**
     * 游客账号已绑定帐号选择框
     *
     * @param activity
     * @param guestUserId
     */
    public void showBoundThirdChannelView(Activity activity, String guestUserId, OptCallBack loginCallback) {
        MLog.d(TAG, "游客账号已绑定第三方账号，打开已绑定三方账号列表");

        //get support channel list
        Set<Plug> allLoginPlug = PlugRouter.getRouter().getPlugsByCategory("LOGIN_CATEGORY");

        // Lists the channels already bound to guestUserId. A pick goes through doChannelLogin like
        // the entry dialog does.
        BoundThirdAccountListDialog dialog = new BoundThirdAccountListDialog(activity, allLoginPlug, guestUserId);
        dialog.setItemClick(new SingleCall() {
            @Override
            public void call(Object arg0) {
                doChannelLogin(activity, arg0, loginCallback);
            }
        });
        dialog.setBackListener(new SingleCall() {
            @Override
            public void call(Object arg0) {
                DialogStack.getInstance().pop(activity);

                // Back reports "10023" straight to loginCallback. doChannelLogin treats this same
                // status as final rather than reopening the entry dialog.
                String status = "10023";
                String memo = SeaResUtil.getString("lt_login_common_user_login_cancel");
                ChannelLoginResultProcess.getInstance().loginFailNotify(status, memo, loginCallback);
            }
        });
        dialog.setCancelable(false);
        DialogStack.getInstance().push(dialog, activity);
    }

    // 执行第三方登录
    private void doChannelLogin(Activity activity, Object arg0, OptCallBack callBack) {
        //pop dialog
        DialogStack.getInstance().pop(activity);

        // Lowercased with Locale.ROOT so prefix matching does not depend on the device language.
        // For example, "GoogleX" becomes "googlex", matches "go" and keeps type "1". "twitterX"
        // matches "twi" and sets "4". An unmatched id falls to CHANNEL_NAME_Guest with "0".
        String str = String.valueOf(arg0).toLowerCase(Locale.ROOT);

        // "1" is the default written before branching. Only the "go" branch leaves it in place;
        // every other branch overwrites it.
        SdkConfigManager.getInstance().setLoginChannelType("1");

        try {
            if (str.startsWith("go")) {
                str = CHANNEL_NAME_GOOGLE;
            } else if (str.startsWith("fa")) {
                str = CHANNEL_NAME_FACEBOOK;
                SdkConfigManager.getInstance().setLoginChannelType("2");
            } else if (str.startsWith("am")) {
                str = CHANNEL_NAME_AMAZON;
                SdkConfigManager.getInstance().setLoginChannelType("3");
            } else if (str.startsWith("twi")) {
                str = CHANNEL_NAME_TWITTER;
                SdkConfigManager.getInstance().setLoginChannelType("4");
            } else if (str.startsWith("nav")) {
                str = CHANNEL_NAME_NAVER;
                SdkConfigManager.getInstance().setLoginChannelType("18");
            } else {
                str = CHANNEL_NAME_Guest;
                SdkConfigManager.getInstance().setLoginChannelType("0");
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        // Copied into an effectively final local so the anonymous callback below can capture it.
        String channelName = str;

        OptCallBack myOptCallBack = new OptCallBack() {
            @Override
            public void onComplete(Object result, Object... extra) {
                // A null result becomes the text "null", which this check counts as blank
                // (-101).
                String resultStr = String.valueOf(result);
                if (PreCheck.isAnyBlankOrNull(resultStr)) {
                    MLog.e("账号登录回调数据异常(-101)");
                    onError(new Exception("账号登录回调数据异常(-101)"));
                    return;
                }

                // A null parse maps to -102 and a map without "status" maps to -103. Both, like
                // -101, go through onError to loginFailed, which reports "-1" to the game.
                Map resultMap = new Gson().fromJson(resultStr, Map.class);
                if (resultMap == null) {
                    MLog.e("账号登录回调数据异常(-102)");
                    onError(new Exception("账号登录回调数据异常(-102)"));
                    return;
                }

                if (resultMap.containsKey("status")) {
                    String status = String.valueOf(resultMap.get("status"));
                    // These statuses are final: the switch flag is cleared and the result goes
                    // unchanged to the game's callback. Any other status shows a toast and reopens
                    // the entry dialog with the same callback, so the game hears nothing until a
                    // later attempt ends.
                    if ("1".equals(status)
                            || "70024".equals(status)
                            || "10023".equals(status) /* 游客账号已绑定帐号 */
                            || "-2".equals(status) /* 取消登录 */ ) {
                        //no need change popup stack.
                        setShouldShowLoginViewFlag(false);

                        //登录结果回调
                        callBack.onComplete(result, extra);
                    } else {
                        MLog.d(TAG, "登录失败，调用游客登录");

                        try {
                            // The localized text has CHANNEL_NAME_GOOGLE replaced by the resolved
                            // channelName, so one string serves every channel. When that text is
                            // blank, an English sentence is built instead. Toast failures are only
                            // logged.
                            String tipStr = SeaResUtil.getString("lt_android_first_login_fail_msg");
                            if (PreCheck.isAnyBlankOrNull(tipStr)) {
                                tipStr = "Failed to log in with " + channelName + ", you may enter the game as a Guest";
                            } else {
                                tipStr = tipStr.replace(CHANNEL_NAME_GOOGLE, channelName);
                            }
                            Toast.makeText(activity, tipStr, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            MLog.e(e);
                        }

                        //游戏账号登录展示登录界面
                        AccountManager.this.showLoginEntryView(activity, callBack);
                        return;
                    }
                } else {
                    MLog.e("账号登录回调数据异常(-103)");
                    onError(new Exception("账号登录回调数据异常(-103)"));
                }


            }

            @Override
            public void onError(Throwable error) {
                // Every error, whatever its cause, collapses into the same "-1" network-abnormal
                // report.
                AccountManager.this.loginFailed("账号登录失败", activity, callBack);
            }
        };

        //do sdkLogin with channel type.
        PlugRouter.getRouter().executeSDKFuncAsync(myOptCallBack,
                String.valueOf(arg0),
                "doSdkLogin");
    }

    /**
     * 登录失败
     *
     * @param msg
     * @param activity
     */
    private void loginFailed(String msg, Activity activity, OptCallBack loginCallback) {

        // Pops the top dialog first, then reports "-1" with the network-abnormal message through
        // ChannelLoginResultProcess.
        MLog.d(TAG, msg);
        //pop dialog
        DialogStack.getInstance().pop(activity);

        String status = "-1";
        String memo = SeaResUtil.getString("lt_android_network_abnormal_msg");
        ChannelLoginResultProcess.getInstance().loginFailNotify(status, memo, loginCallback);
    }

    /**
     * 取消登录
     *
     * @param msg
     * @param activity
     */
    private void loginCanceled(String msg, Activity activity, OptCallBack loginCallback) {
        // Same shape as loginFailed but reports "-2" with the user-cancel message; the entry
        // dialog's close listener uses it.
        MLog.d(TAG, msg);
        //pop dialog
        DialogStack.getInstance().pop(activity);

        String status = "-2";
        String memo = SeaResUtil.getString("lt_login_common_user_login_cancel");
        ChannelLoginResultProcess.getInstance().loginFailNotify(status, memo, loginCallback);
    }

    /**
     * 切换账号弹框上报
     */
    private void tipSwitchAccountReport(String eventItem, String comment){
        // The current language and its module version are attached to every TipSwitchAccount
        // report.
        String lang = LocalizationLanguageUtil.getInstance().getCurrentLanguage();
        String moduleVersion = LocalizationLanguageUtil.getInstance().getCurrentVersion(lang);
        ShushuLogHelper.getInstance().switchAccountFuncReport("TipSwitchAccount", eventItem, comment, lang, moduleVersion, null, null);
    }

    /**
     * 账号中心界面
     *
     * @param jsonStr
     */
    public void accountCenter(Activity activity, String jsonStr) {
        // Without a logged-in user this shows a toast and returns before any parsing or dialog
        // work.
        if (!UserManager.getInstance().isUserLogin()) {
            Toast.makeText(activity, SeaResUtil.getString("lt_android_no_login_msg"), Toast.LENGTH_SHORT).show();
            return;
        }

        MLog.d(TAG, "accountCenter: " + jsonStr);
        // Parsed before the dialog is built, so the "switch" click sees this call's type. Blank or
        // missing keys keep the values from earlier calls.
        parseAccountCenterParams(jsonStr);

        AccountCenterDialog accountCenterDialog = new AccountCenterDialog(activity, UserManager.getInstance().getLoginUser(), new SingleCall() {
            @Override
            public void call(Object arg0) {
                try {
                    String map = String.valueOf(arg0);
                    // The click payload is JSON whose "type" is "switch" or "bind"; other types do
                    // nothing. A parse failure or missing map is caught and logged.
                    Map clickMap = GsonUtils.gson().fromJson(map, Map.class);
                    String meItem = String.valueOf(clickMap.get("type"));
                    if ("switch".equals(meItem)) { // 切换账号
                        final UserBean userBean = UserManager.getInstance().getLoginUser();
                        // A guest is a logged-in user whose isGuest is "1". Non-guests switch at
                        // once. Guests first see a tip whose left button opens binding, right
                        // button confirms the switch, and close listener pops the tip.
                        boolean isGuest = userBean != null && "1".equals(userBean.getIsGuest());
                        MLog.d("start to dealAccountSwitch, isGuest: " + isGuest);
                        if (!isGuest) {
                            switchAccountInternal(activity);
                        } else {
                            // 游客切换账号提示上报日志
                            tipSwitchAccountReport("TipSwitchAccount_show_page", "切换账号提示弹窗展示页面");

                            /*
                             展示账号切换前弹框
                             */
                            OverseaShowTipDialogManager.getInstance().showGuestSwitchTipsDialog(
                                    activity,
                                    new OverseaShowTipDialogManager.DClickListener() {//左右点击事件
                                        @Override
                                        public boolean left() {//左边点击事件
                                            // 点击绑定账号日志上报
                                            tipSwitchAccountReport("TipSwitchAccount_bindAccount_btn", "点击绑定账号");
                                            //绑定当前账号
                                            BindAccountPresenter.getInstance().toBindAccountDialog(activity);
                                            return true;
                                        }

                                        @Override
                                        public boolean right() {//右边点击事件
                                            // 点击确定切换帐号，进入到登陆弹框
                                            tipSwitchAccountReport("TipSwitchAccount_confirmSwitch_btn", "点击确认");
                                            switchAccountInternal(activity);
                                            return true;
                                        }
                                    },
                                    null,
                                    new SingleCall() {
                                        @Override
                                        public void call(Object p0) {
                                            //關閉弹框
                                            //上报弹框关闭日志
                                            tipSwitchAccountReport("TipSwitchAccount_back_btn", "点击关闭按钮");
                                            DialogStack.getInstance().pop(activity);
                                        }
                                    }
                            );
                        }
                    } else if ("bind".equals(meItem)) { // 绑定账号
                        BindAccountPresenter.getInstance().toBindAccountDialog(activity);
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        });

        // Unlike the login dialogs, this one is cancelable, since closing it reports nothing to
        // the game.
        accountCenterDialog.setCancelable(true);

        DialogStack.getInstance().push(accountCenterDialog, activity);
    }

    /**
     * Order matters: the current user is recorded for reporting before the stack is cleared. The
     * flag is set so the next toLogin without a cached user opens the entry dialog. For example,
     * accountCenter called with {"type":"2"} makes this log out only, with no entry dialog.
     */
    private void switchAccountInternal(Activity activity) {
        //记录切换前用户信息
        ShushuLogHelper.getInstance().setBeforeSwitchUser(UserManager.getInstance().getLoginUser());
        // 清空弹框堆栈
        DialogStack.getInstance().clear();
        // 记录标志位
        setShouldShowLoginViewFlag(true);
        // 切换账号
        if ("2".equals(mSwitchAccountType)) { // 只退出登录
            getInstance().logout();
            return;
        }

        new SwitchAccountPresenter(activity).showLoginEntryDialog();
    }



    public void setShouldShowLoginViewFlag(boolean enable) {
        // Persisted through SPUtils under KEY_INVOKE_SWITCH_ACCOUNT; toLogin reads it back with a
        // default of false.
        SPUtils.put(KEY_INVOKE_SWITCH_ACCOUNT, enable);
    }

    /**
     * Defaults to "1"; accountCenter's "type" key overwrites it, and only "2" changes behaviour in
     * switchAccountInternal.
     */
    private String mSwitchAccountType = "1";
    private String mModifyPwdType = "1";

    /**
     * A blank jsonStr, missing keys or blank values leave both fields unchanged. Malformed JSON is
     * caught and printed, with fields untouched. For example, {"type":"2"} sets the switch type to
     * "2" and keeps the previous pwdType.
     */
    private void parseAccountCenterParams(String jsonStr) {
        try {
            if (PreCheck.isAnyBlankOrNull(jsonStr)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            String type = jsonObject.optString("type");
            if (PreCheck.isNoneBlank(type)) {
                mSwitchAccountType = type;
            }
            String pwdType = jsonObject.optString("pwdType");
            if (PreCheck.isNoneBlank(pwdType)) {
                mModifyPwdType = pwdType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLogoutCallback(OptCallBack callback) {
        mLogoutCallBack = callback;
    }

    /**
     * Clears the user session first, then always reports status "1" with the logout-success memo
     * as JSON through a reporting proxy around mLogoutCallBack. After that it logs the logout and
     * clears the cached region.
     */
    public void logout() {
        UserManager.getInstance().userLogout();
        //登出成功游戏回调
        LoginBackBean backBean = new LoginBackBean();
        backBean.setStatus("1");
        backBean.setMemo(SeaResUtil.getString("lt_android_logout_success_msg"));
        String backStr = GsonUtils.toJson(backBean);
        MLog.d(TAG, backStr);
        OptCallBack proxyCallBack = ShushuLogHelper.getInstance().generateIntegrateProxyCallback(
                mLogoutCallBack,
                "",
                "logout_ltsdk",
                "注销账号");
        proxyCallBack.onComplete(backStr);

        // sdk logout report
        ShushuLogHelper.getInstance().doSdkLogoutReport("成功");

        // 清空设备地址
        RegionManager.getInstance().clearCacheRegion();
    }

    /**
     * Guest Login
     */
    public void guestLogin(OptCallBack callBack, boolean isSilent){
        // Channel type "0" is recorded before the async guest plugin runs; isSilent is passed as
        // that plugin's only argument.
        SdkConfigManager.getInstance().setLoginChannelType("0");
        PlugRouter.getRouter().executeSDKFuncAsync(callBack, "OverseaGuestLoginPlugin", "guestLogin", isSilent);
    }


    /**
     * "yd_risk_stop" gets its own ban dialog and any other reason gets the violation-recharge
     * dialog. On both, every button and the close listener report "10003" to callBack. The left
     * buttons also open the service center, and only the close listeners pop the dialog.
     */
    public void accountStopUse(final Activity activity, String stopReason, final OptCallBack callBack){
        MLog.i("账号封控", "ChannelLogin>" + stopReason);
        if (TextUtils.equals(stopReason, "yd_risk_stop")){
            OverseaShowTipDialogManager.getInstance().
                    showBanLoginForYdRisk(
                            activity,
                            new OverseaShowTipDialogManager.DClickListener() {
                                @Override
                                public boolean left() {
                                    // 提示登录失败
                                    ChannelLoginResultProcess.getInstance().loginFailNotify("10003", SeaResUtil.getErrorCodeString("10003"), callBack);
                                    //打开客服中心
                                    PlugRouter.getRouter().executeSDKFuncSync("CSPlugin", "showServiceCenter");
                                    return false;
                                }

                                @Override
                                public boolean right() {
                                    // 完成,并提示登录失败
                                    ChannelLoginResultProcess.getInstance().loginFailNotify("10003", SeaResUtil.getErrorCodeString("10003"), callBack);
                                    return false;
                                }
                            },
                            null,
                            (SingleCall) o -> {
                                //提示登录失败
                                ChannelLoginResultProcess.getInstance().loginFailNotify("10003", SeaResUtil.getErrorCodeString("10003"), callBack);
                                // 关闭弹窗
                                DialogStack.getInstance().pop(activity);
                            }
                    );
            return;
        }
        OverseaShowTipDialogManager.getInstance().
                showBanLoginForViolationRecharge(
                        activity,
                        new OverseaShowTipDialogManager.DClickListener() {
                            @Override
                            public boolean left() {
                                // 提示登录失败
                                ChannelLoginResultProcess.getInstance().loginFailNotify("10003", SeaResUtil.getErrorCodeString("10003"), callBack);
                                //进入客服中心
                                PlugRouter.getRouter().executeSDKFuncSync("CSPlugin", "showServiceCenter");
                                return false;
                            }

                            @Override
                            public boolean right() {
                                // 完成,并提示登录失败
                                ChannelLoginResultProcess.getInstance().loginFailNotify("10003", SeaResUtil.getErrorCodeString("10003"), callBack);
                                return false;
                            }
                        },
                        null,
                        (SingleCall) o -> {
                            //直接登录失败，关闭弹窗
                            ChannelLoginResultProcess.getInstance().loginFailNotify("10003", SeaResUtil.getErrorCodeString("10003"), callBack);
                            DialogStack.getInstance().pop(activity);
                        }
                );
    }

    /**
     * 登录区域限制
     * @param activity
     * @param limitTips
     */
    public void loginAreaStint(Activity activity, String limitTips){
        // Shows the not-overseas dialog, whose two buttons both pop it and open the service
        // center. It then posts an "Event_Area_Stint" event carrying limitTips. No login callback
        // is invoked here, and any exception is only logged.
        try {
            MBusEvent eventBusEntity;
            OverseaShowTipDialogManager.getInstance().
                    showNotOverseasUsersDialog(
                            activity,
                            limitTips,
                            new OverseaShowTipDialogManager.DClickListener() {
                                @Override
                                public boolean left() {
                                    DialogStack.getInstance().pop(activity);
                                    // 跳转客服页面
                                    PlugRouter.getRouter().executeSDKFuncSync("CSPlugin", "showServiceCenter");
                                    return true;
                                }

                                @Override
                                public boolean right() {
                                    DialogStack.getInstance().pop(activity);
                                    // 跳转客服页面
                                    PlugRouter.getRouter().executeSDKFuncSync("CSPlugin", "showServiceCenter");
                                    return true;
                                }
                            }
                    );

            eventBusEntity = new MBusEvent<>();
            eventBusEntity.setMsgType("Event_Area_Stint");
            eventBusEntity.setData(limitTips);
            MBus.getDefault().post(eventBusEntity);

        } catch (Exception e){
            MLog.e(e);
        }
    }


    /**
     * 外部切换账号和绑定账号
     */
    private final int mShowTimeout = 1000; // 1000ms
    /**
     * Static and shared by showSwitchAccountView and showBindAccountView, so a switch request at
     * 5000 ms blocks a bind request at 5600 ms. Starting at 0 lets the first request through.
     */
    private static volatile long mLastShowTime = 0;

    /**
     * Requires a logged-in user with a non-blank id. Unlike switchAccountInternal, it neither
     * clears the dialog stack nor sets the switch flag before opening the switch dialog.
     */
    public void showSwitchAccountView(Activity activity) {
        // 防止连续触发
        if (isRepeatShow()) {
            return;
        }

        UserBean user = UserManager.getInstance().getLoginUser();
        MLog.d(TAG, "切换账号，当前user:" + user);

        String userId = user == null ? "" : user.getUserId();
        if (user == null || PreCheck.isAnyBlank(userId)) {
            Toast.makeText(activity, SeaResUtil.getString("lt_android_no_login_msg"), Toast.LENGTH_SHORT).show();
            return;
        }

        //记录切换前用户信息
        ShushuLogHelper.getInstance().setBeforeSwitchUser(user);
        new SwitchAccountPresenter(activity).showLoginEntryDialog();
    }

    public void showBindAccountView(Activity activity) {
        // 防止连续触发
        if (isRepeatShow()) {
            return;
        }

        UserBean user = UserManager.getInstance().getLoginUser();
        MLog.d(TAG, "绑定账号，当前user:" + user);
        String userId = user == null ? "" : user.getUserId();
        if (user == null || PreCheck.isAnyBlank(userId)) {
            Toast.makeText(activity, SeaResUtil.getString("lt_android_no_login_msg"), Toast.LENGTH_SHORT).show();
            return;
        }

        BindAccountPresenter.getInstance().toBindAccountDialog(activity);
    }

    public void setBindCallback(OptCallBack callback){
        MLog.d(TAG, "游戏设置绑定回调");
        BindAccountPresenter.getInstance().setGameBindAccountCallback(callback);
    }

    /**
     * The timestamp moves only when a request is accepted. With requests every 600 ms, the ones at
     * 0 and 1200 pass and the one at 600 is suppressed (diff 600 < 1000). An exception here counts
     * as not repeated.
     */
    private boolean isRepeatShow() {
        try {
            //当前时间
            long currentTime = new Date().getTime();
            //两次的时间偏差
            long diff = currentTime - mLastShowTime;
            if (diff < mShowTimeout) { // 重复显示
                MLog.d(TAG, "短时间重复显示");
                return true;
            }
            mLastShowTime = currentTime;
        } catch (Exception e){
            MLog.e(e);
        }
        return false;
    }

    /**
     * 帐号注销流程
     * @param activity
     * @param loginAccess
     * @param left_time
     * @param optCallBack
     * @param cancelListener
     */
    public void actionDeletingAccount(Activity activity, String loginAccess,String left_time, OptCallBack optCallBack, SingleCall cancelListener) {
        // With an activity, the deletion notice is shown on the UI thread: left opens the switch
        // UI, right cancels the deletion, and the extra handler opens the service center. With no
        // activity, status "2" and code -901 go to optCallBack.
        if (activity != null) {
            //显示引导弹窗
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //数数日志
                    ShushuLogHelper.getInstance().showViewReport("DeleteTips_show_page", null, null);


                    OverseaShowTipDialogManager.getInstance().showDeleteAccount(
                            activity,
                            left_time,
                            new OverseaShowTipDialogManager.DClickListener() {//左右点击事件
                                @Override
                                public boolean left() {

                                    //埋点上报
                                    ShushuLogHelper.getInstance().clickReport("DeleteTips_switchAccount_btn", null, null);

                                    //唤起sdk切换账号UI
                                    SwitchAccountPresenter switchAccountPresenter = new SwitchAccountPresenter(activity);
                                    switchAccountPresenter.showLoginEntryDialog(false);

                                    return true;
                                }

                                @Override
                                public boolean right() {
                                    //埋点上报
                                    ShushuLogHelper.getInstance().clickReport("DeleteTips_cancel_btn", null, null);

                                    //取消账号注销
                                    AccountManager.this.cancelDeleteAccount(activity, loginAccess, optCallBack, cancelListener);

                                    return true;
                                }
                            },
                            new SingleCall() {
                                @Override
                                public void call(Object arg0) {

                                    //埋点上报
                                    ShushuLogHelper.getInstance().clickReport("DeleteTips_customerService_btn", null, null);

                                    //跳转到游戏客服界面
                                    PlugRouter.getRouter().executeSDKFuncSync("CSPlugin", "showServiceCenter");
                                }
                            }
                    );
                }
            });



        } else {
            String status = "2";
            String memo = SeaResUtil.getString("lt_android_login_error_msg") + "(exception)[-901]";
            ChannelLoginResultProcess.getInstance().loginFailNotify(status, memo, optCallBack);
        }
    }

    private void cancelDeleteAccount(Activity activity, String loginAccess, OptCallBack optCallBack, final SingleCall cancelListener) {
        try {
            // With no activity, the code returns at once after attempting a -902 toast, before any
            // progress tip or request.
            if (activity == null) {
                Toast.makeText(activity, SeaResUtil.getString("lt_android_login_error_msg") + "(exception)[-902]", Toast.LENGTH_SHORT).show();
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressUtil.showTip(activity, null);
                }
            });

            AccountConfig accountConfig = ConfigService.getService().getConfigInfo().getAccountConfig();
            String cancelUrl = "";
            if (accountConfig != null) {
                cancelUrl = accountConfig.getCancelDestroyUrl();
            }

            if (PreCheck.isAnyBlankOrNull(cancelUrl)) {
                Object serverUrl = PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getCancelDestroyAccountUrl");

                // 拼接
                cancelUrl = serverUrl + "/user_apply_destroy/sdk_cancel";
            }

            final String finalUrl = cancelUrl;

            Map map = new HashMap();
            map.put("loginAccess", loginAccess);

            // Posts {"loginAccess": ...} as JSON. A transport failure dismisses progress and goes
            // to optCallBack.onError without a toast, while every response path below toasts on
            // failure instead.
            HttpHelper.postJson(GsonUtils.toJson(map))
                    .url(finalUrl)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable e) {
                            MLog.e(e);
                            ProgressUtil.dismiss();
                            if (optCallBack != null) {
                                optCallBack.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            String bodyStr = response.string();

                            try {
                                if (!PreCheck.isAnyBlankOrNull(bodyStr)) {
                                    JSONObject jsonObject = new JSONObject(bodyStr);
                                    // Only status 0 counts as success: progress is dismissed, the
                                    // notice dialog is popped and cancelListener is called with
                                    // null. A missing "status" or "message" key throws and ends as
                                    // -904, and a blank body ends as -903.
                                    if (jsonObject.getInt("status") == 0) {
                                        ProgressUtil.dismiss();

                                        //close dialog
                                        DialogStack.getInstance().pop(activity);

                                        //callback
                                        cancelListener.call(null);
                                    } else {
                                        String msg = jsonObject.getString("message");
                                        MLog.e(msg);
                                        cancelFail(activity, msg);
                                    }
                                } else {
                                    cancelFail(activity, SeaResUtil.getString("lt_android_login_error_msg") + "(exception)[-903]");
                                }
                            } catch (Exception e) {
                                MLog.e(e);
                                cancelFail(activity, SeaResUtil.getString("lt_android_login_error_msg") + "(exception)[-904]");
                            }
                        }
                    });

        } catch (Exception e) {
            MLog.e(e);
            // Errors thrown while building or sending the request land here as -905.
            cancelFail(activity, SeaResUtil.getString("lt_android_login_error_msg") + "(exception)[-905]");
        }
    }


    /**
     * Shared failure exit: it dismisses the progress tip that cancelDeleteAccount opened, then
     * shows msg as a short toast.
     */
    private void cancelFail(Activity activity, String msg) {
        ProgressUtil.dismiss();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

}
