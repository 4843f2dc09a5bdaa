/*
 * Runs the switch-account flow: a login-entry dialog lists the login-category plugins, and a tap
 * on one hands the channel to dealAccountSwitch. Guest accounts first see a tip dialog that offers
 * either binding the account, through BindAccountPresenter, or confirming the switch; other
 * accounts switch at once. doAccountSwitch turns auto-login off, runs the channel's switch through
 * the plugin router, clears the dialog stack and forwards the result to the static game callback.
 * Each step is reported with the language code and version captured when the presenter was built.
 */
package com.melleria.sdk.presenter;

import android.app.Activity;

import com.melleria.sdk.base.account.AccountManager;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.LoginBackBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.dialog.LoginEntryDialog;
import com.melleria.sdk.overseaui.view.OverseaShowTipDialogManager;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.Set;

public class SwitchAccountPresenter {
    private Activity mActivity;
    private LoginEntryDialog mLoginEntryDialog;
    private String mCurrentLanguageCode;
    private String mCurrentLanguageVersion;
    /**
     * Static, so one callback set by the game serves every presenter instance and can be read back
     * through getGameLoginCallback.
     */
    private static OptCallBack mGameLoginCallback;

    public SwitchAccountPresenter(final Activity activity) {
        mActivity = activity;
        Set<Plug> plugSet = PlugRouter.getRouter().getPlugsByCategory("LOGIN_CATEGORY");
        // Captured once here; reports from this instance keep this language even if it changes
        // later.
        mCurrentLanguageCode = LocalizationLanguageUtil.getInstance().getCurrentLanguage();
        mCurrentLanguageVersion = LocalizationLanguageUtil.getInstance().getCurrentVersion(mCurrentLanguageCode);
        mLoginEntryDialog = new LoginEntryDialog(activity, plugSet);
        mLoginEntryDialog.setItemClick(new SingleCall<Object>() {
            @Override
            public void call(Object obj) {
                String channelName = String.valueOf(obj);
                MLog.d("切换账号用户点击渠道:" + channelName);
                dealAccountSwitch(activity, channelName);
            }
        });
        // Closing only reports and pops the dialog; no account change happens.
        mLoginEntryDialog.setCloseListener(new SingleCall() {
            @Override
            public void call(Object obj) {
                switchAccountReport("SwitchAccount_close_btn", "点击关闭按钮");
                DialogStack.getInstance().pop(activity);
            }
        });
    }

    public static void setGameLoginCallback(OptCallBack callback) {
        mGameLoginCallback = callback;
    }

    public static OptCallBack getGameLoginCallback() {
        return mGameLoginCallback;
    }

    public void showLoginEntryDialog() {
        showLoginEntryDialog(true);
    }

    /**
     * The flag does not control any tip: true logs the current account out after the dialog is
     * pushed and the show event is reported, and the no-argument overload passes true.
     */
    public void showLoginEntryDialog(boolean showTips) {
        DialogStack.getInstance().push(mLoginEntryDialog, mActivity);
        switchAccountReport("SwitchAccount_show_page", "切换账号弹窗展示");
        if (showTips) {
            AccountManager.getInstance().logout();
        }
    }

    public void dealAccountSwitch(Activity activity, String channelName) {
        // Four plugin names are matched case-insensitively for click reports; any other channel
        // still switches, just without a click report.
        if (channelName.equalsIgnoreCase("GooglePlugin")) {
            switchAccountReport("SwitchAccount_switchGoogle_btn", "点击谷歌渠道切换按钮");
        } else if (channelName.equalsIgnoreCase("FacebookPlugin")) {
            switchAccountReport("SwitchAccount_switchFacebook_btn", "点击FB渠道切换按钮");
        } else if (channelName.equalsIgnoreCase("NaverPlugin")) {
            switchAccountReport("SwitchAccount_switchNaver_btn", "点击Naver渠道切换按钮");
        } else if (channelName.equalsIgnoreCase("OverseaGuestLoginPlugin")) {
            switchAccountReport("SwitchAccount_GuestLogin_btn", "点击游客登录切换按钮");
        }
        final UserBean user = UserManager.getInstance().getLoginUser();
        // A missing user counts as non-guest and switches directly; only an isGuest value of "1"
        // brings up the tip.
        boolean isGuestLogin = user != null && "1".equals(user.getIsGuest());
        MLog.d("start to dealAccountSwitch, isGuest: " + isGuestLogin);
        if (isGuestLogin) {
            //切换账号弹提示
            tipSwitchAccountReport("TipSwitchAccount_show_page", "切换账号提示弹窗展示页面");
            OverseaShowTipDialogManager.getInstance()
                    .showGuestSwitchTipsDialog(activity, new OverseaShowTipDialogManager.DClickListener() {
                                                   @Override
                                                   public boolean left() {
                                                       // This path opens the bind flow instead, and the
                                                       // switch for channelName is not started.
                                                       tipSwitchAccountReport("TipSwitchAccount_bindAccount_btn", "点击绑定账号");
                                                       BindAccountPresenter.getInstance().toBindAccountDialog(activity);
                                                       return true;
                                                   }

                                                   @Override
                                                   public boolean right() {
                                                       tipSwitchAccountReport("TipSwitchAccount_confirmSwitch_btn", "点击确认");
                                                       doAccountSwitch(channelName);
                                                       return true;
                                                   }
                                               }, null
                            ,
                            new SingleCall() {
                                @Override
                                public void call(Object obj) {
                                    tipSwitchAccountReport("TipSwitchAccount_back_btn", "点击关闭按钮");
                                    DialogStack.getInstance().pop(activity);
                                }
                            }
                    );
        } else {
            doAccountSwitch(channelName);
        }
    }

    private void doAccountSwitch(String channelName) {
        // Set before the router call, so the flag is already "0" whatever the plugin does during
        // the switch.
        SdkConfigManager.getInstance().setLoginIsAuto("0");
        //切换账号前关闭自动登录
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
            @Override
            public void onComplete(Object result, Object... extras) {
                // The stack is cleared before the game is told, on completion and on error alike.
                DialogStack.getInstance().clear();
                if (null != mGameLoginCallback) {
                    mGameLoginCallback.onComplete(result, extras);
                }
                // Only a String result is reported; status "1" is logged as success and anything
                // else as failure, with the memo and raw text attached.
                if (result instanceof String) {
                    String callbackStr = (String) result;
                    LoginBackBean resultMap = GsonUtils.fromJson(callbackStr, LoginBackBean.class);
                    ShushuLogHelper.getInstance().switchAccountFuncReport("SwitchAccount",
                            "切换账号", resultMap.getMemo(), mCurrentLanguageCode, mCurrentLanguageVersion,
                            "1".equals(resultMap.getStatus()) ? "成功" : "失败",
                            callbackStr);

                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors are forwarded to the game but, unlike completions, not reported.
                DialogStack.getInstance().clear();
                if (null != mGameLoginCallback) {
                    mGameLoginCallback.onError(throwable);
                }
            }
        }, channelName, "doSdkSwitchAccount");
    }

    /**
     * Both report helpers differ only in the category they send, and pass null for the last two
     * arguments.
     */
    private void switchAccountReport(String eventID, String eventName) {
        ShushuLogHelper.getInstance().switchAccountFuncReport("SwitchAccount", eventID, eventName, mCurrentLanguageCode, mCurrentLanguageVersion, null, null);
    }

    private void tipSwitchAccountReport(String eventID, String eventName) {
        ShushuLogHelper.getInstance().switchAccountFuncReport("TipSwitchAccount", eventID, eventName, mCurrentLanguageCode, mCurrentLanguageVersion, null, null);
    }
}
