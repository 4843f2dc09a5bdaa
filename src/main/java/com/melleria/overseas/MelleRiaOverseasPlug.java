/*
 * String constants that name plugins (the PLUG_ values) and actions (the AC_ values). A plugin
 * call is identified by a target plugin name plus an action name. PlugExecuteResult shows this by
 * matching the target it receives against PLUG_CS and the manner against AC_SHOW_SERVICE_CENTER.
 * Matching is on the exact string, so changing a constant's text breaks any comparison made
 * against the old literal. Plugin and action constants are interleaved rather than grouped, so
 * their order here does not show which plugin takes which action.
 */
package com.melleria.overseas;

/**
 * Plug 常量
 */
public class MelleRiaOverseasPlug {

    /**
     * 获取本地语言代码列表
     */
    public static final String AC_LANGUAGE_GET_CODE_LIST = "getLanguageCodeList";

    /**
     * 获取系统语言
     */
    public static final String AC_LANGUAGE_SYS = "getSystemLanguage";

    /**
     * 获取当前语言
     */
    public static final String AC_LANGUAGE_CURRENT = "getCurrentLanguage";

    /**
     * 切换语言
     */
    public static final String AC_LANGUAGE_SWITCH = "switchLanguage";

    /**
     * 本地化插件
     */
    public static final String PLUG_LOCALIZATION = "LocalizationPlugin";

    /**
     * Google
     */
    public static final String PLUG_GOOGLE = "GooglePlugin";

    /**
     * GME
     */
    public static final String PLUG_GME = "GMEPlugin";

    /**
     * Firebase FCM push
     */
    public static final String PLUG_FIREBASE_PUSH = "FirebasePushPlugin";

    /**
     * Firebase 日志上传
     */
    public static final String PLUG_FIREBASE="FirebasePlugin";

    /**
     * social 分享
     */
    public static final String PLUG_SHARE_SYSTEM = "SystemSocialPlugin";

    /**
     * Facebook 分享
     */
    public static final String PLUG_SHARE_FACEBOOK ="FacebookPlugin";

    /**
     * shushu 日志上传
     */
    public static final String PLUG_SHUSHU_REPORT = "ShushuReportPlugin";

    /**
     * Appsflyer 日志上传
     */
    public static final String PLUG_APPSFLYER= "AppsflyerLogPlugin";

    /**
     * FlyingAd 日志上传
     */
    public static final String PLUG_FLYING_AD_LOG= "FlyingAdLogPlugin";

    /**
     * Arms 日志上传
     */
    public static final String PLUG_ARMS = "ArmsPlugin";

    /**
     * IP解析
     */
    public static final String PLUG_IP_ANALYZE = "IPAnalyzePlugin";

    /**
     * 客服反馈
     */
    public static final String PLUG_CS = "CSPlugin";

    /**
     * 扩展用户相关信息
     */
    public static final String AC_SET_USER_EXTRA_INFO = "setUserExtraInfo";

    /**
     * 自定义事件
     */
    public static final String AC_SET_CUSTOM_EVENT = "setCustomEvent";

    /**
     * 自定义异常
     */
    public static final String AC_SET_CUSTOM_EXCEPTION = "setCustomException";

    /**
     * 自定义日志
     */
    public static final String AC_SET_CUSTOM_LOG = "setCustomLog";

    /**
     * 设置回调
     */
    public static final String AC_SET_CALLBACK = "setCallback";

    /**
     * 游戏事件上报
     */
    public static final String AC_GAME_REPORT = "gameReport";

    /**
     * 事件上报
     */
    public static final String AC_EVENT_REPORT = "eventReport";

    /**
     * 获取 DeviceInfo
     */
    public static final String AC_GET_DEVICE_INFO = "getDeviceInfo";

    /**
     * 归因数据获取
     */
    public static final String AC_GET_ATTRIBUTION = "getAttribution";


    /**
     * 获取 FCM push token
     */
    public static final String AC_GET_FIREBASE_TOKEN = "getFirebaseToken";

    /**
     * 云翻译
     */
    public static final String PLUG_TRANSLATION = "CloudTranslationPlugin";

    /**
     * Action key "showStoreReview". It is a different string from launchReviewFlow further down,
     * and the two are not interchangeable.
     */
    public static final String AC_STORE_REVIEW = "showStoreReview";

    /**
     * Plugin name given as a target string for store actions.
     */
    public static final String PLUG_STORE = "StorePlugin";

    /**
     * 云翻译
     */
    public static final String AC_TRANSLATE = "translateText";

    /**
     * 分享
     */
    public static final String AC_SHARE = "share";

    /**
     * 获取支付方式
     */
    public static final String AC_GET_PAYMENT_WAY = "getPaymentWay";

    /**
     * Plugin name "OfficialAdPlugin", used as a target string.
     */
    public static final String PLUG_OFFICIAL_AD = "OfficialAdPlugin";

    /**
     * Action key for following a community; the community plugin name is declared next.
     */
    public static final String AC_FOLLOW_COMMUNITY = "followCommunity";

    public static final String PLUG_COMMUNITY = "CommunityPlugin";

    /**
     * Action key for fetching the base info used in reporting.
     */
    public static final String AC_GET_REPORT_BASEINFO = "getReportBaseInfo";

    public static final String PLUG_POLICY = "PolicyPlugin";

    public static final String PLUG_ADJUST = "AdjustPlugin";

    public static final String AC_HANDLE_IRONSOURCE = "handleIronsource";

    /**
     * Plugin name for audio. The init and uninit keys that follow are separate strings from the
     * record-to-text keys.
     */
    public static final String PLUG_AUDIO = "AudioPlugin";

    public static final String AC_INIT_AUDIO = "initAudio";

    public static final String AC_UNINIT_AUDIO = "unInitAudio";

    public static final String AC_SET_NO_READ_LISTENER = "setNoReadListener";

    /**
     * The start, stop and cancel record-to-text keys below are three distinct strings that differ
     * only in their verb.
     */
    public static final String AC_START_RECORD_TO_TEXT = "startRecordToText";

    public static final String AC_STOP_RECORD_TO_TEXT = "stopRecordToText";

    public static final String AC_CANCEL_RECORD_TO_TEXT = "cancelRecordToText";

    public static final String PLUG_PERMISSION= "PermissionPlugin";

    /**
     * Action key for opening permission settings. AC_GET_PERMISSION_STATUS, at the end of the
     * class, is a separate key.
     */
    public static final String AC_OPEN_PERMISSION_SETTING= "openPermissionSetting";

    public static final String AC_LAUNCH_REVIEW_FLOW = "launchReviewFlow";

    public static final String PLUG_DEVICE_ACCESS = "DeviceAccessPlugin";

    /**
     * Asynchronous counterpart to AC_GET_DEVICE_INFO; the two are different strings.
     */
    public static final String AC_GET_DEVICE_INFO_ASYNC = "getDeviceInfoAsync";

    /**
     * Plugin name with the mixed casing "AliseaNetWorkPlugin". String matching is case-sensitive,
     * so keep it exactly as written.
     */
    public static final String PLUG_ALI_SEA_NETWORK = "AliseaNetWorkPlugin";

    public static final String AC_PLAY_RECORD = "playRecord";

    public static final String AC_SHOW_PRIVACY = "showPrivacy";

    public static final String AC_SHOW_LICENSE = "showLicense";

    public static final String AC_SHOW_SERVICE_CENTER = "showServiceCenter";

    /**
     * The constant's name has a CS_PLUG prefix, but its value is only "setServerPushMsgListener".
     */
    public static final String AC_CS_PLUG_SERVER_PUSH_MSG_LISTENER = "setServerPushMsgListener";

    public static final String AC_SUBSCRIBE_TO_TOPIC = "subscribeToTopic";

    /**
     * The unsubscribe key keeps the "To" wording, matching its subscribe counterpart above.
     */
    public static final String AC_UNSUBSCRIBE_TO_TOPIC = "unsubscribeToTopic";

    /**
     * 获取权限状态
     */
    public static final String AC_GET_PERMISSION_STATUS = "getPermissionStatus";
}
