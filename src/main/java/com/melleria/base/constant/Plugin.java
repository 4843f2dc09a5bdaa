/*
 * Defines the string keys used to name plugins and the actions they handle. Fields without the AC_
 * prefix name a plugin, and each of their values ends in "Plugin"; fields with the AC_ prefix name
 * an action. MelleriaDatabase.trackErrorData shows how the two kinds combine: it passes
 * SHUSHU_REPORT as the target plugin and puts AC_SDK_REPORT first in the argument array it gives
 * to PlugRouter.executeSDKFuncAsync. The string values, not the field names, are what travel
 * through such calls.
 */
package com.melleria.base.constant;

/**
 * Every field is a static final String set from a literal, so Java treats it as a constant and
 * copies its value into each class that reads it; after changing a value here, the classes that
 * use it must be rebuilt as well or they keep sending the old text.
 */
public class Plugin {

    /**
     * facebook社区插件
     */
    public static final String COMMUNITY = "CommunityPlugin";

    /**
     * google接入插件
     */
    public static final String GOOGLE = "GooglePlugin";

    /**
     * firebase接入插件
     */
    public static final String FIREBASE = "FirebasePlugin";

    /**
     * 地理位置插件
     */
    public static final String IP_ANALYZE = "IPAnalyzePlugin";

    /**
     * facebook分享插件
     */
    public static final String SHARE_FACEBOOK = "FacebookPlugin";

    /**
     * 系统分享插件
     */
    public static final String SHARE_SYSTEM = "SystemSocialPlugin";

    /**
     * 广告打点插件
     */
    public static final String FLYING_AD_LOG = "FlyingAdLogPlugin";

    /**
     * firebase消息推送插件
     */
    public static final String FIREBASE_PUSH = "FirebasePushPlugin";

    /**
     * 语言编号桥接插件
     */
    public static final String LOCALIZATION = "LocalizationPlugin";

    /**
     * 翻译插件
     */
    public static final String TRANSLATION = "CloudTranslationPlugin";

    /**
     * 音频播放插件
     */
    public static final String AUDIO = "AudioPlugin";

    /**
     * 官方广告插件
     */
    public static final String OFFICIAL_AD = "OfficialAdPlugin";

    /**
     * 应用商店插件
     */
    public static final String STORE = "StorePlugin";

    /**
     * appsfly打点插件
     */
    public static final String APPSFLYER = "AppsflyerLogPlugin";

    /**
     * adjust打点插件
     */
    public static final String ADJUST = "AdjustPlugin";

    /**
     * 阿里海长链接插件
     */
    public static final String ALI_SEA_NETWORK = "AliseaNetWorkPlugin";

    /**
     * 设备接入插件
     */
    public static final String DEVICE_ACCESS = "DeviceAccessPlugin";

    /**
     * Plugin key with no description of its own; like its neighbours it is only a name, and the
     * value ArmsPlugin is what a caller passes along.
     */
    public static final String ARMS = "ArmsPlugin";

    /**
     * 客服插件
     */
    public static final String CS = "CSPlugin";

    /**
     * 监管插件
     */
    public static final String POLICY = "PolicyPlugin";

    /**
     * 数数打点插件
     */
    public static final String SHUSHU_REPORT = "ShushuReportPlugin";

    /**
     * ThinkingData打点插件
     */
    public static final String THINKING_DATA = "ThinkingDataPlugin";

    /**
     * 初始化录音
     */
    public static final String AC_INIT_AUDIO = "initAudio";

    /**
     * 取消录音转文字
     */
    public static final String AC_CANCEL_RECORD_TO_TEXT = "cancelRecordToText";

    /**
     * 开始录音转文字
     */
    public static final String AC_START_RECORD_TO_TEXT = "startRecordToText";

    /**
     * 停止录音转文字
     */
    public static final String AC_STOP_RECORD_TO_TEXT = "stopRecordToText";

    /**
     * 释放录音
     */
    public static final String AC_UNINIT_AUDIO = "unInitAudio";

    /**
     * 播放录音
     */
    public static final String AC_PLAY_RECORD = "playRecord";

    /**
     * 获取支付插件提供的方式列表
     */
    public static final String AC_GET_PAYMENT_WAY = "getPaymentWay";

    /**
     * 执行分享功能
     */
    public static final String AC_SHARE = "share";

    /**
     * 显示隐私协议
     */
    public static final String AC_SHOW_PRIVACY = "showPrivacy";

    /**
     * 显示开源协议
     */
    public static final String AC_SHOW_LICENSE = "showLicense";

    /**
     * 切换语言
     */
    public static final String AC_LANGUAGE_SWITCH = "switchLanguage";

    /**
     * 跳转社区
     */
    public static final String AC_FOLLOW_COMMUNITY = "followCommunity";

    /**
     * 设置用户额外信息
     */
    public static final String AC_SET_USER_EXTRA_INFO = "setUserExtraInfo";

    /**
     * 设置callback
     */
    public static final String AC_SET_CALLBACK = "setCallback";

    /**
     * 设置监听有无未读社区消息的监听
     */
    public static final String AC_SET_NO_READ_LISTENER = "setNoReadListener";

    /**
     * 获取Referrer信息
     */
    public static final String AC_GET_ATTRIBUTION = "getAttribution";

    /**
     * 启动应用内评价
     */
    public static final String AC_LAUNCH_REVIEW_FLOW = "launchReviewFlow";

    /**
     * 商店应用内评价
     */
    public static final String AC_STORE_REVIEW = "showStoreReview";

    /**
     * Action key without a description; its value is a plain method-style name with no plugin name
     * inside it, so a caller names the plugin separately, as trackErrorData does with
     * SHUSHU_REPORT beside AC_SDK_REPORT.
     */
    public static final String AC_GET_FIREBASE_TOKEN = "getFirebaseToken";

    /**
     * The subscribe and unsubscribe keys differ only by the un prefix, in both field name and
     * value; both are ordinary strings, and nothing here stops one being passed where the other
     * was meant.
     */
    public static final String AC_SUBSCRIBE_TO_TOPIC = "subscribeToTopic";

    public static final String AC_UNSUBSCRIBE_TO_TOPIC = "unsubscribeToTopic";

    /**
     * Another undescribed action key; its value follows its field name here, but that is not a
     * rule in this class, since AC_LANGUAGE_SWITCH, for one, maps to switchLanguage.
     */
    public static final String AC_SHOW_SERVICE_CENTER = "showServiceCenter";

    /**
     * 获取客户端网络ip地址
     */
    public static final String AC_GET_IP_POSITION = "getIpPosition";

    /**
     * 获取设备信息method
     */
    public static final String AC_GET_DEVICE_INFO = "getDeviceInfo";

    /**
     * 异步获取设备信息method
     */
    public static final String AC_GET_DEVICE_INFO_ASYNC = "getDeviceInfoAsync";

    /**
     * 获取主机ip地域信息
     */
    public static final String AC_GET_IP_AREA = "getIpArea";

    /**
     * 获取打点基础信息
     */
    public static final String AC_GET_REPORT_BASEINFO = "getReportBaseInfo";

    /**
     * 设置异常打点method
     */
    public static final String AC_SET_CUSTOM_EXCEPTION = "setCustomException";

    /**
     * 设置事件打点method
     */
    public static final String AC_SET_CUSTOM_EVENT = "setCustomEvent";

    /**
     * 设置日志打点method
     */
    public static final String AC_SET_CUSTOM_LOG = "setCustomLog";

    /**
     * 游戏上报
     */
    public static final String AC_GAME_REPORT = "gameReport";

    /**
     * 事件打点
     */
    public static final String AC_EVENT_REPORT = "eventReport";

    /**
     * sdk上报
     */
    public static final String AC_SDK_REPORT = "sdkReport";

    /**
     * 获取社区服务端长连接推送消息监听
     */
    public static final String AC_CS_SERVER_PUSH_MSG_LISTENER = "setServerPushMsgListener";

    /**
     * 处理ironsource
     */
    public static final String AC_HANDLE_IRONSOURCE = "handleIronsource";

    /**
     * 语言管理
     */
    public static final String AC_LANGUAGE_CURRENT = "getCurrentLanguage";
    /**
     * This and the next key continue the language-management group that begins with
     * AC_LANGUAGE_CURRENT above, whose comment covers all three.
     */
    public static final String AC_LANGUAGE_SYS = "getSystemLanguage";
    public static final String AC_LANGUAGE_GET_CODE_LIST = "getLanguageCodeList";

    /**
     * Action key whose value is translateText; it is a separate string from the TRANSLATION plugin
     * key CloudTranslationPlugin, and trackErrorData shows a plugin key and an action key being
     * given side by side.
     */
    public static final String AC_TRANSLATE = "translateText";

}
