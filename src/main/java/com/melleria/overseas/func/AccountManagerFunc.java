/*
 * Exposes account-related entry points to the game as static methods, most of them forwarding to
 * an SDK singleton. LoginHelper handles the account center, account switching and binding.
 * SubscribeEmailManager and BindPhoneManager open their views and hold the game's result
 * callbacks. GlobalVariableHolder, PhoneUtil and SdkConfigManager back the on/off switches. The
 * email and phone view methods also record a show event through ShushuLogHelper after opening the
 * view.
 */
package com.melleria.overseas.func;

import com.melleria.MelleRiaSdk;
import com.melleria.base.utils.PreCheck;
import com.melleria.overseas.login.LoginHelper;
import com.melleria.sdk.constant.GlobalVariableHolder;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.annotation.AFunc;
import com.melleria.sdk.framework.plug.annotation.AFuncMethod;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.manager.BindPhoneManager;
import com.melleria.sdk.manager.SubscribeEmailManager;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

@AFunc
public class AccountManagerFunc {


    /**
     * Returns "1" or "0" as the mainland-intercept state now in force. Without the config grant,
     * the argument is ignored and the configured state is returned. With the grant, "0" or "1"
     * sets PhoneUtil's SIM check and is echoed back. Any other value leaves the SIM check
     * untouched and returns the configured state; that includes null, since "0".equals(null) is
     * false. Example: granted, isOpen "yes" and config on gives "1" with no change.
     */
    @AFuncMethod
    public static String switchMainlandIntercept(String isOpen) {
        MLog.d("调用【switchMainlandIntercept】接口参数: " + isOpen);
        if (!SdkConfigManager.getInstance().isGameCanControlIntercept()) {
            MLog.d("游戏未被授权调用【switchMainlandIntercept】控制大陆拦截");
            //未被授权，则返回SDKConfig中配置的是否打开了大陆拦截
            if (SdkConfigManager.getInstance().isSdkOpenMainlandIntercept()) {
                return "1";
            } else {
                return "0";
            }
        }

        if ("0".equals(isOpen)) {
            PhoneUtil.setCheckSim(false);
            return "0";
        } else if ("1".equals(isOpen)) {
            PhoneUtil.setCheckSim(true);
            return "1";
        } else {
            MLog.d("游戏调用【switchMainlandIntercept】接口参数不规范");
            //出现不规范，则返回SDKConfig中配置的是否打开了大陆拦截
            if (SdkConfigManager.getInstance().isSdkOpenMainlandIntercept()) {
                return "1";
            } else {
                return "0";
            }
        }
    }

    /**
     * Stores only "0" or "1" as the silent-login status. The null/blank check runs first, so
     * equals is never called on null; any other value is logged and ignored.
     */
    @AFuncMethod
    public static void switchSilentLogin(String isOpen) {
        if (PreCheck.isAnyBlankOrNull(isOpen)||!(isOpen.equals("0")||isOpen.equals("1"))) {
            MLog.e("调用【switchSilentLogin】接口参数非法！");
        } else {
            GlobalVariableHolder.getInstance().setSilentLoginStatus(isOpen);
        }
    }

    @AFuncMethod
    public static void showAccountCenter() {
        LoginHelper.getInstance().accountCenter();
    }

    @Deprecated
    @AFuncMethod
    public static void showSwitchAccountView() {
        LoginHelper.getInstance().showSwitchAccountView();
    }

    /**
     * Passes isOpen to LoginHelper unchecked, unlike the two switch methods above.
     */
    @AFuncMethod
    public static void switchAccount(String isOpen) {

        LoginHelper.getInstance().switchAccount(isOpen);
    }

    @AFuncMethod
    public static void showBindAccountView() {
        LoginHelper.getInstance().showBindAccountView();
    }

    @AFuncMethod
    public static void showSubscribeEmailView() {
        SubscribeEmailManager.getInstance().openSubscribeEmailView();
        ShushuLogHelper.getInstance().reportShowSubscribeEmail();
    }

    /**
     * Only the callback is kept; extra params are ignored.
     */
    @AFuncMethod
    public static void setSubscribeEmailListener(OptCallBack gameCallback, Object... params) {
        SubscribeEmailManager.getInstance().setSubscribeEmailCallback(gameCallback);
    }

    @AFuncMethod
    public static void showBindPhoneView() {
        BindPhoneManager.getInstance().openBindPhoneView();
        ShushuLogHelper.getInstance().reportShowBindPhone();
    }

    @AFuncMethod
    public static void setBindPhoneListener(OptCallBack gameCallback, Object... params) {
        BindPhoneManager.getInstance().setBindCallback(gameCallback);
    }

    @AFuncMethod
    public static void setBindAccountListener(OptCallBack gameCallback, Object... params) {
        LoginHelper.getInstance().setBindCallback(gameCallback);
    }

    /**
     * Asks the FirebasePushPlugin for its token asynchronously and forwards only a non-blank token
     * to gameCallback, which may be null. A failure is only logged, so the game gets no callback
     * in that case.
     */
    @AFuncMethod
    public static void setFirebaseTokenListener(OptCallBack gameCallback, Object... params){
        MLog.d("SetFirebaseTokenListener","getFirebaseToken call");
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack() {
            @Override
            public void onComplete(Object o, Object... objects) {
                MLog.d("SetFirebaseTokenListener","getFirebaseToken 返回>"+o);
                // A null result becomes an empty string, which fails the blank check and is
                // dropped.
                String token = o == null ? "" : String.valueOf(o);
                if(PreCheck.isNoneBlank(token)){
                    if(gameCallback!=null){
                        gameCallback.onComplete(token);
                    }
                }
            }
            @Override
            public void onError(Throwable throwable) {
                MLog.e("SetFirebaseTokenListener","getFirebaseToken error>"+throwable.getMessage());
            }
        },"FirebasePushPlugin","getFirebaseToken");
    }

}
