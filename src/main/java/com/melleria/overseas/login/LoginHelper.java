/*
 * Forwards login, account-center, logout, account-switch and bind requests to the AccountManager
 * singleton, passing it the Activity kept by setContext. Any call that passes mActivity uses null
 * until setContext has been given an Activity. Both logout overloads also run "doSdkLogout"
 * synchronously on each plug that PlugRouter lists under "LOGIN_CATEGORY", after the account
 * logout. switchAccount sends a usage report first and then either logs out or opens the
 * switch-account dialog, depending on its argument.
 */
package com.melleria.overseas.login;

import android.app.Activity;
import android.content.Context;

import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.base.account.AccountManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.presenter.SwitchAccountPresenter;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Single shared instance whose only state is the last Activity given to setContext.
 */
public class LoginHelper {

    private Activity mActivity;

    /**
     * Holder idiom: the JVM creates INSTANCE when LoginHolder is first touched inside getInstance,
     * and class initialization makes sure only one instance is built, with no explicit locking.
     */
    private static class LoginHolder {
        private static final LoginHelper INSTANCE = new LoginHelper();
    }

    public static LoginHelper getInstance() {
        return LoginHolder.INSTANCE;
    }

    /**
     * 设置Activity
     */
    public void setContext(Context activity) {
        try {
            // If a Context that is not an Activity is passed, the cast throws ClassCastException.
            // The exception is logged, and mActivity keeps its previous value.
            this.mActivity = (Activity) activity;
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 登录
     */
    public void login(OptCallBack optCallBack) {
        AccountManager.getInstance().login(mActivity, optCallBack);
    }

    /**
     * 用户中心
     */
    public void accountCenter() {
        AccountManager.getInstance().accountCenter(mActivity, null);
    }

    public void accountCenter(String panelStyle) {
        AccountManager.getInstance().accountCenter(mActivity, panelStyle);
    }

    /**
     * 登出回调
     */
    public void setLogoutListener(OptCallBack optCallBack) {
        AccountManager.getInstance().setLogoutCallback(optCallBack);
    }


    /**
     * 登出
     */
    public void logout() {
        try {
            // The account logout runs before the plugs are notified. An exception from any step is
            // logged and skips every plug not yet reached.
            AccountManager.getInstance().logout();
            Set<Plug> plugs = PlugRouter.getRouter().getPlugsByCategory("LOGIN_CATEGORY");
            if (plugs != null && plugs.size() > 0) {
                for (Plug plug : plugs) {
                    MLog.d("logout ~~~~~~plug.getPlugName()~~~~~~ " + plug.getPlugName());
                    PlugRouter.getRouter().executeSDKFuncSync(plug.getPlugName(), "doSdkLogout");
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 登出
     */
    public void logout(OptCallBack optCallBack) {
        try {
            // The callback is installed before logout starts, so it is already registered when
            // AccountManager reports the logout. An exception raised in this method is also passed
            // to its onError.
            AccountManager.getInstance().setLogoutCallback(optCallBack);
            AccountManager.getInstance().logout();
            Set<Plug> plugs = PlugRouter.getRouter().getPlugsByCategory("LOGIN_CATEGORY");
            if (plugs != null && plugs.size() > 0) {
                for (Plug plug : plugs) {
                    MLog.d("logout ~~~~~~plug.getPlugName()~~~~~~ " + plug.getPlugName());
                    PlugRouter.getRouter().executeSDKFuncSync(plug.getPlugName(), "doSdkLogout");
                }
            }
        } catch (Exception e) {
            MLog.e(e);
            if (optCallBack != null) {
                optCallBack.onError(e);
            }
        }
    }

    /**
     * 显示/切换账号
     */
    public void showSwitchAccountView() {
        // The flag is raised before the view is shown, so AccountManager has it set while the
        // switch-account view is open.
        AccountManager.getInstance().setShouldShowLoginViewFlag(true);
        AccountManager.getInstance().showSwitchAccountView(mActivity);
    }

    /**
     * 账号切换
     */
    public void switchAccount(String extandString) {
        AccountManager.getInstance().setShouldShowLoginViewFlag(true);
        MLog.d("MelleriaSDKLogin", "invoke switchAccount: " + extandString);
        Map<String, String> params = new HashMap<>();
        params.put("params", extandString);
        // The report payload wraps the raw argument as JSON. For example, "abc" gives
        // {"params":"abc"}. It is sent on every call, before the branch below.
        String logString = GsonUtils.toJson(params);
        ShushuLogHelper.getInstance().sdkReport("invoke_switch_account", logString);

        // Null, blank or "0" logs out with no callback, through the no-argument logout. Any other
        // value, such as "abc", opens the login entry dialog on mActivity instead.
        if (PreCheck.isAnyBlankOrNull(extandString) || "0".equals(extandString)) {
            logout();
        } else {
            new SwitchAccountPresenter(mActivity).showLoginEntryDialog();
        }
    }

    /**
     * 显示绑定账号界面
     */
    public void showBindAccountView() {
        AccountManager.getInstance().showBindAccountView(mActivity);
    }

    /**
     * 设置绑定账号数据监听
     */
    public void setBindCallback(OptCallBack optCallBack) {
        AccountManager.getInstance().setBindCallback(optCallBack);
    }

}
