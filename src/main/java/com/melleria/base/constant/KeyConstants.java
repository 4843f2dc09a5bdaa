/*
 * String keys for payload fields: response fields, payment and community values, snapshot fields
 * and report fields. Spellings are mixed, with snake case, camel case and one upper-case
 * hyphenated form, so use each key exactly as defined rather than retyping it.
 */
package com.melleria.base.constant;

public class KeyConstants {

    public static final String MESSAGE = "message";
    public static final String FAIL_REASON = "fail_reason";
    /**
     * This is the only upper-case, hyphenated key here, and it differs from REQUEST_ID below,
     * which is "request_id".
     */
    public static final String LT_REQUEST_ID = "LT-REQUEST-ID";
    /**
     * Same text, "error", as HttpStatusCodes.ERROR.
     */
    public static final String ERROR = "error";
    /**
     * Same text as BaseConstant.HTTP_RESULT_KEY_STATUS.
     */
    public static final String STATUS = "status";
    public static final String URL = "url";
    public static final String CALLBACK_CONTENT = "callback_content";
    public static final String RESPONSE_CODE = "responseCode";
    public static final String DEBUG_MESSAGE = "debugMessage";
    public static final String EXTENDED_INFO = "extended_info";
    public static final String EXTENDED_MSG = "extended_msg";
    public static final String CODE = "code";
    public static final String RESPONSE = "response";
    public static final String RESULT = "result";
    public static final String DATA = "data";

    public static final String REQUEST_ID = "request_id";
    /**
     * Keys from here to METHOD_KEY are camel case or plain lower case, while the group from
     * REQUEST_TIME down uses snake case.
     */
    public static final String USER_ID = "userId";
    /**
     * This is the camel-case product key; NEW_PRODUCT_ID holds the snake-case "product_id", so
     * pick the one that matches the payload being built.
     */
    public static final String PRODUCT_ID = "productId";
    public static final String GAME_ORDER_NO = "gameOrderNo";
    public static final String GAME_ORDER = "gameOrder";
    public static final String MONEY = "money";
    public static final String CURRENCY = "currency";
    public static final String IS_OUT_APP_PAY = "isOutAppPay";
    /**
     * The constant is named EX_MSG but its text is "extMsg"; EXTENDED_MSG above is a separate key,
     * "extended_msg".
     */
    public static final String EX_MSG = "extMsg";
    public static final String PRITATIX_NO = "pritatixNo";
    public static final String COMMUNITY_PARAM = "communityParam";
    public static final String COMMUNITY_NAME = "communityName";
    public static final String FILENAME = "filename";
    public static final String METHOD_KEY = "method";

    //快照：标题key
    public static final String NAME = "name";
    //快照：配置的详细描述
    public static final String DESCRIPTION = "description";
    //快照：配置的价格
    public static final String PRICE = "price";
    //快照：配置的金额
    public static final String DISPLAY_PRICE = "displayPrice";

    public static final String REQUEST_TIME = "request_time";
    public static final String OPPORTUNITY_TYPE = "opportunity_type";
    public static final String LANGUAGE_VER = "language_ver";
    public static final String REPORT_EVENT_VALUE = "report_event_value";
    public static final String REPORT_EVENT_NAME = "report_event_name";
    public static final String PROTOCOL_TEXT = "protocol_text";
    public static final String IS_ACTIVATE = "is_activate";
    public static final String LANGUAGE_CODE = "language_code";
    public static final String REFERENCE_MD5 = "reference_md5";
    public static final String ONLINE_VERSION = "online_version";
    public static final String ELEMENT_NAME = "element_name";
    /**
     * Despite the NEW prefix, the text is plain "product_id", the snake-case form of PRODUCT_ID.
     */
    public static final String NEW_PRODUCT_ID = "product_id";
    public static final String USE_BACKUP = "use_backup";
    public static final String BACKUP_URL = "backup_url";

}
