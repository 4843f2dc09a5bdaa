/*
 * Holds the server request paths used by the SDK's overseas flows as string constants, with no
 * scheme or host, and nothing here builds or sends a request. The paths are grouped by feature:
 * guest, third-party and automatic login, account binding and unbinding, product lookup, order
 * creation and query, payment methods, birthday setup, store payment callbacks, an integrity check
 * and cancelling an account deletion.
 */
package com.melleria.sdk.constant;

/**
 * @Description 海外网络接口管理
 */
public class OverseaNetAPI {

    //guest登录接口
    public static final String MELLERIA_GUEST_LOGIN_API = "/sdk/login/v3/guest_login.do";
    //第三方登录接口
    public static final String FACEBOOK_LOGIN_VERIFY_API = "/sdk/login/v3/auth/facebook_login.do";
    public static final String GOOGLE_LOGIN_VERIFY_API = "/sdk/login/v3/auth/google_login.do";
    public static final String NAVER_LOGIN_VERIFY_API = "/sdk/login/v3/auth/naver_login.do";

    /**
     * Unlike the other third-party login paths, this one does not sit under /sdk/login/v3, so a
     * bulk change of that prefix must handle it separately.
     */
    public static final String TWITTER_LOGIN_VERIFY_API = "/login/phoneLoginVerify/twitter.do";

    //自动登录接口
    public static final String MELLERIA_AUTO_LOGIN_API = "/sdk/login/v3/check_login.do";
    //绑定第三方账号
    public static final String MELLERIA_BIND_THIRD_API = "/sdk/user/v3/bind_account.do";
    //获取google商品
    public static final String GOOGLE_GET_PRODUCT_API = "/sdk/user/v3/get_google_product.do";
    //创建订单接口
    public static final String COMMON_PAY_ORDER_API = "/sdk/pay/v3/create_order.do";

    /**
     * The constant name mixes case unlike its neighbours, so search for it by its exact spelling.
     */
    public static final String Google_PRE_REGISTRATION_API = "/sdk/order/google_pre_order.do";
    //查单接口
    public static final String COMMON_QUERY_ORDER_INFO_API = "/sdk/order/get.do";
    //设置生日
    public static final String MELLERIA_ADD_BIRTH_API = "/sdk/user/v3/add_birth.do";
    //获取支付方式
    public static final String GET_PAY_TYPE_API = "/sdk/pay/getPayType_android.do";

    /**
     * 游戏账号绑定与解绑
     */
    public static final String MELLERIA_CHECK_CHANNEL_BIND_API = "/sdk/user/v3/check_channel_bind_status.do";
    public static final String JOY_BOX_QUERY_ACCOUNT_BOUND_LIST_API = "/sdk/bind/list.do";
    /**
     * This is the versioned counterpart of the bound-list path above; both are kept, so each
     * caller has to pick one explicitly.
     */
    public static final String JOY_BOX_QUERY_ACCOUNT_BOUND_LIST_API_v3 = "/sdk/user/v3/bind_list.do";
    public static final String JOY_BOX_ACCOUNT_UNBIND_API = "/sdk/bind/unbind.do";


    /**
     * These are callback and verification paths; the payment ones are reported back to the server
     * after a store purchase.
     */
    public static final String SAMSUNG_PAY_NOTIFY_API = "/pay/samsungNotifyBack.do";//三星支付回调验证
    public static final String ONESTORE_PAY_NOTIFY_API = "/sdk/notify/v3/oneStoreClientNotifyV7.do";//onestore
    public static final String JAPAN_ADD_BIRTH_API = "/sdk/user/v3/japan/add_birth.do";//日本设置生日


    public static final String COMMON_PLAY_INTEGRITY_API = "/sdk/pay/v3/integrity/valid.do";//完整性校验

    //取消注销
    public static final String MELLERIA_CANCEL_DELETE_ACCOUNT_API = "/user_apply_destroy/sdk_cancel";

}
