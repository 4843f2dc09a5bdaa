/*
 * String keys for SDK actions: account login, logout and switching, the bind and
 * email-subscription dialogs and their listeners, sharing, payment, product lookup and event
 * reporting. Callers dispatch on each value as plain text, so editing a value changes which action
 * it names. AC_SHARE holds the same text as AC_SHARE in MelleRiaOverseasPlug.
 */
package com.melleria.overseas;

public class MelleRiaOverseasManner {
    /**
     * 登录账号
     */
    public static final String AC_LOGIN = "login";
    /**
     * 登出账号
     */
    public static final String AC_LOGOUT = "logout";
    /**
     * 切换账号
     */
    public static final String AC_SWITCH_ACCOUNT = "switchAccount";
    /**
     * 绑定手机弹窗
     */
    public static final String AC_BIND_PHONE_VIEW = "showBindPhoneView";
    /**
     * 绑定账号
     */
    public static final String AC_SHOW_BIND_ACCOUNT_VIEW = "showBindAccountView";
    /**
     * 账号中心
     */
    public static final String AC_ACCOUNT_CENTER = "showAccountCenter";
    /**
     * 切换账号弹窗
     */
    public static final String AC_SHOW_SWITCH_ACCOUNT_VIEW = "showSwitchAccountView";
    /**
     * 订阅邮件弹窗
     */
    public static final String AC_SUBSCRIBE_EMAIL_VIEW = "showSubscribeEmailView";
    /**
     * 设置绑定手机弹窗监听回调
     */
    public static final String AC_SET_BIND_PHONE_LISTENER = "setBindPhoneListener";
    /**
     * 设置绑定账号弹窗监听回调
     */
    public static final String AC_SET_ACCOUNT_BIND_LISTENER = "setBindAccountListener";
    /**
     * 设置订阅邮件弹窗监听回调
     */
    public static final String AC_SET_SUBSCRIBE_EMAIL_LISTENER = "setSubscribeEmailListener";

    /**
     * 分享
     */
    public static final String AC_SHARE = "share";
    /**
     * 支付
     */
    public static final String AC_PAY = "pay";

    /**
     * 获取产品信息
     */
    public static final String AC_FETCH_PRODUCT_INFO = "fetchProductsByIds";
    /**
     * 获取产品信息
     */
    public static final String AC_GET_PRODUCT_INFO = "getProductByIds";


    /**
     * 上报事件
     */
    public static final String AC_REPORT_EVENT = "reportEvent";

    /**
     * Action key for registering a Firebase token listener; only its exact string value matters to
     * code that matches on it.
     */
    public static final String AC_SET_FIREBASE_TOKEN_LISTENER = "setFirebaseTokenListener";

    /**
     * Action key for querying out-of-app products. fetchProductsByIds and getProductByIds above
     * are two distinct keys, even though they share a description.
     */
    public static final String AC_QUERY_OUT_APP_PRODUCTS= "queryOutAppProducts";
}
