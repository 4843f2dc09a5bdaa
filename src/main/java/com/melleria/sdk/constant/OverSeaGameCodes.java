/*
 * Defines the string result codes sent back to the game for login, binding, payment, plugin,
 * product-info, logout and general outcomes, plus the status, message and data keys a notification
 * uses to carry them.
 */
package com.melleria.sdk.constant;

/**
 * 游戏层使用的数值常量
 */
public class OverSeaGameCodes {
    /**
     * 状态抬头信息
     */
    public static final String NOTIFY_KEY_STATUS = "status";
    public static final String NOTIFY_KEY_MESSAGE = "message";
    public static final String NOTIFY_KEY_DATA = "data";

    /**
     * 登录状态信息
     */
    public static final String LOGIN_SUCCESS = "1";
    /**
     * The same text means different results in different groups. For example, "-1" is both
     * LOGIN_AUTH_FAIL and BIND_FAIL, so a code can only be read together with the operation it
     * answers.
     */
    public static final String LOGIN_AUTH_FAIL = "-1";
    public static final String LOGIN_AUTH_CANCEL = "-2";
    public static final String LOGIN_ERROR = "-5";
    public static final String LOGIN_DATA_PARSE_EXCEPTION = "-3";
    public static final String LOGIN_RETURN_NULL = "-4";

    /**
     * 绑定状态信息
     */
    public static final String BIND_FAIL = "-1";
    public static final String BIND_ACCOUNT_BOUND = "-2";
    public static final String BIND_CHECK_EXCEPTION = "-3";
    public static final String BIND_CHECK_DATA_ERROR = "-4";
    public static final String BIND_DATA_PARSE_ERROR = "-5";

    /**
     * 支付状态信息
     */
    public static final String PAY_SUCCESS = "1";
    public static final String PAY_FAIL = "2";
    /**
     * Besides success "1" and fail "2", payment has a third state, "3" for in progress.
     */
    public static final String PAY_InProgress = "3";
    public static final String PAY_DATA_PARSE_ERROR = "-3";
    public static final String PAY_ORDER_FAIL = "-4";

    /**
     * 插件配置信息
     */
    public static final String PLUG_STATUS_SUCCESS = "1";
    public static final String PLUG_STATUS_FAIL = "2";
    /**
     * A closed plugin reports "30", outside the 1/2 pair used by the rest of its group.
     */
    public static final String PLUG_STATUS_CLOSE = "30";

    /**
     * 商品基本信息
     */
    public static final String PRODUCT_INFO_SUCCESS = "1";
    public static final String PRODUCT_INFO_FAIL = "2";

    /**
     * 登出状态信息
     */
    public static final String LOGOUT_SUCCESS = "1";

    /**
     * 通用返回值定义
     */
    public static final String STATUS_COMMON_SUCCESS = "1";
    public static final String STATUS_COMMON_FAIL = "2";

}
