/*
 * Server status and error codes, all held as strings, so a response code must be compared as text,
 * e.g. "70024".equals(code), rather than as an int.
 */
package com.melleria.base.constant;

/**
 * Success has two codes, "1" and the newer "0". Here "0" means success, while in ConfigConstants
 * "0" marks a closed switch.
 */
public class HttpStatusCodes {
    //状态 正确
    public static final String STATUS_SUCCESS = "1";
    //状态 错误
    public static final String STATUS_FAIL = "2";
    //状态 正确
    public static final String STATUS_SUCCESS_NEW = "0";
    //成功
    public static final String SUCCESS = "success";
    //错误
    public static final String ERROR = "error";
    //客户端请求参数缺失
    public static final String PARAM_LACK = "70001";
    //请求参数非法
    public static final String PAY_ILLEGAL = "70002";
    //验签失败
    public static final String SIGN_VERIFY_FAIL = "70003";
    //游戏通道未配置
    public static final String CHANNEL_NOT_CONFIG = "70007";
    /**
     * Values are not in numeric order (70024 comes before 70013), so check the whole class for a
     * code before adding one.
     */
    public static final String MAINLAND_INTERCEPT = "70024";

    public static final String RECORD_ALREADY_EXISTS = "70013";
    //支付订单已经处理或者关闭
    public static final String PAY_ORDER_PROCESSED = "70018";
    //登陆账号被封禁
    public static final String LOGIN_ACCOUNT_BANNED = "10003";
    //账号不存在
    public static final String ACCOUNT_NOT_EXIST = "10001";
    //账号已经注销中
    public static final String ACCOUNT_DELETING = "11000";
    //账号未激活
    public static final String ACCOUNT_NOT_ACTIVATED = "10012";
    //接口签名或者Token验证失败
    public static final String SIGN_TOKEN_VERIFY_ERROR = "50002";
    // token验证失败
    public static final String TOKEN_VERIFY_FAIL = "20024";
    //userId验证失败
    public static final String USERID_VERIFY_FAIL = "20008";
    // 系統异常
    public static final String SERVER_SYSTEM_EXCEPTION = "30001";

    // 订单超出限额
    public static final String ORDER_AMOUNT_LIMIT = "20038";

    public static final String ORDER_BLACKLIST = "10026";

    // 服務連接遊戲失敗
    public static final String SERVER_CONNECT_GAME_FAIL = "20015";
    //订单号不存在
    public static final String ORDER_NUM_INEXISTENCE = "20007";

    public static final String GUEST_LOGIN_BOUND ="10023";

    /**
     * Its name and value sit with the other order codes, 20038 and 20007, in the 20xxx range.
     */
    public static final String ORDER_NEED_BIRTH_CHOOSE ="20037";
}
