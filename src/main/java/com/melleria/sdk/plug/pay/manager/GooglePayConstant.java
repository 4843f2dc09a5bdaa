/*
 * Collects the constants used by the Google payment flow. These are two key strings taken from
 * AesUtil when the class initializes, action codes for placing orders, the folder and file names
 * for locally cached orders, process-step labels, notify result markers, in-app and out-of-app
 * flags, and the notify endpoint path. The only code that runs here is the AesUtil.G1() call,
 * which happens once during class initialization. All other values are literals.
 */
package com.melleria.sdk.plug.pay.manager;

import com.melleria.base.utils.AesUtil;

/**
 * 定义用于google支付流程的常量信息
 */
public class GooglePayConstant {

    /**
     * 由 AesUtil 在运行时生成的密钥
     */
    public static final String G_1 = AesUtil.G1();
    /**
     * The order-sign key of create_order, kept with the protocol keys in AesUtil
     */
    public static final String AES_KEY = AesUtil.ORDER_SIGN_KEY;
    /******************************  下单接口  action  ***************************/

    /**
     * 渠道下单
     */
    public static final String ACTION_DO_CHANNEL_PAY = "1";
    /**
     * APP外下单
     */
    public static final String ACTION_DO_OUT_APP_PAY = "2";
    /**
     * 支付通知
     */
    public static final String ACTION_PAY_NOTIFY = "4";

    /*******************************  订单  ***************************************/
    /**
     * 缓存数据文件父目录
     */
    public static final String ORDER_PARENT_PATH_NAME = "ltSeaOrder";

    /**
     * 谷歌安卓支付订单文件名称
     */
    public static final String GOOGLE_INAPP_LT_ORDER_FILE_NAME = "google_inapp_orders.txt";

    /**
     * Ends with an underscore, as a prefix for a longer name would.
     */
    public static final String OVERSEA_GOOGLE_OUTAPP_ORDER = "google_outapp_order_";
    public static final String OVERSEA_GOOGLE_OUTAPP_ORDER_FLAG = "isOutAppPay";

    /**
     * An int, unlike the string codes around it.
     */
    public static final int GOOGLE_PAY_NOTIFY_REPUSH_TIMES = 3;
    /**
     * Google Pay 流程标识
     */
    public static final String ELEMENT_CREATE_ORDER_RESULT = "CreateOrderResult";
    /**
     * Get and Fetch are separate labels, and each has its own Result label below, so a rename must
     * keep the pairs matched.
     */
    public static final String ELEMENT_GET_PRODUCT_DETAILS = "GetProductDetails";
    public static final String ELEMENT_FETCH_PRODUCT_DETAILS = "FetchProductDetails";
    public static final String ELEMENT_GET_PRODUCT_DETAILS_RESULT = "GetProductDetailsResult";
    public static final String ELEMENT_FETCH_PRODUCT_DETAILS_RESULT = "FetchProductDetailsResult";
    public static final String ELEMENT_RECHARGE_GAME_LAUNCH_PAY = "GameLaunchSdkPay";
    public static final String ELEMENT_RECHARGE_LAUNCH_GOOGLE_PAY = "LaunchGooglePay";
    public static final String ELEMENT_RECHARGE_LAUNCH_GOOGLE_PAY_EXCEPTION = "LaunchGooglePayException";
    public static final String ELEMENT_RECOVERING_ORDERINFO_FROM_PURCHASE = "RecoveringOrderInfoFromPurchase";
    /**
     * A value rather than a step label, even though it sits among the labels. It equals
     * ACTION_DO_CHANNEL_PAY and PAY_GOOGLE_IS_OUT_APP as text, so compare it only with values from
     * its own context.
     */
    public static final String GOOGLE_PAY_PROCESS_LAUNCH = "1";
    public static final String ELEMENT_PURCHASES_CONSUME_COMPLEMENT_RESULT = "GoogleComplementConsumeResult";
    public static final String ELEMENT_PURCHASES_UPDATED_EXCEPTION = "PurchasesUpdatedException";
    public static final String ELEMENT_PURCHASES_CONSUME_ALREADY_OWNED = "ConsumeResultItemAlreadyOwned";
    public static final String ELEMENT_PAY_NOTIFY_SERVER = "PayNotifyServer";
    public static final String ELEMENT_PAY_NOTIFY_SERVER_RESULT = "PayNotifyServerResult";
    public static final String ELEMENT_CREATE_ORDER_PLAY_INTEGRITY_API = "CreateOrderPlayIntegrityAPI";
    public static final String ELEMENT_CREATE_ORDER_PLAY_INTEGRITY_API_RESULT = "CreateOrderPlayIntegrityAPIResult";
    public static final String ELEMENT_RECHARGE_CONSUME_RESULT = "GoogleConsumeResult";
    public static final String ELEMENT_RECHARGE_PAY_FAIL = "PayFail";
    public static final String ELEMENT_PURCHASES_UPDATED = "PurchasesUpdated";
    public static final String ELEMENT_QUERY_PRODUCT_DETAILS_ASYNC = "QueryProductDetailsAsync";
    public static final int GOOGLE_PAY_WAIT_TIME = 90000;

    /**
     * The two markers differ only by the "not_" prefix, so compare them with equals rather than
     * contains or startsWith.
     */
    public static final String PAY_ACTION_NOTIFY_SERVER_DONE = "done";
    public static final String PAY_ACTION_NOTIFY_SERVER_NOT_DONE = "not_done";

    /**
     * The in-app and out-of-app flags are the strings "0" and "1", not numbers, so compare them
     * with equals.
     */
    public static final String PAY_GOOGLE_IS_IN_APP = "0";
    public static final String PAY_GOOGLE_IS_OUT_APP = "1";

    /**
     * 支付通知接口地址
     */
    public static final String GOOGLE_PAY_NOTIFY_API = "/sdk/notify/v3/googleplay_notify_back.do";

}
