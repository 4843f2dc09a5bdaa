/*
 * Collects constants shared across the SDK as plain strings and a few ints: storage file names and
 * keys, event and report names, parameter keys, resource names, login and report type codes, and
 * switch values. Nested static classes group them by feature, so callers write names such as
 * ReportEventType.GAME_PURCHASE. The values are compared and sent as exact text. Editing one
 * changes what is matched or reported, and changing a storage key leaves data saved under the old
 * key unread.
 */
package com.melleria.sdk.constant;

/**
 * 常量定义类
 */
public class OverseaBaseConstant {

    public static final String DEFAULT_LT_DEVICE_UUID = "12345678";
    public static final String DEFAULT_LT_DEVICE_NAME = "Android";
    /**
     * Storage keys for the device values; their text must stay the same for values saved earlier
     * to be found again.
     */
    public static final String LT_DEVICE_UUID_SP_KEY = "lt_device_uuid";
    public static final String LT_DEVICE_NAME_SP_KEY = "lt_device_name";

    // 时间单位转换定义
    public static final int MILLISECOND = 1000;
    /**
     * These are conversion factors, not durations: MILLISECOND is 1000, and MINUTE and HOUR are
     * both 60. Two hours in milliseconds is 2 * HOUR * MINUTE * MILLISECOND = 7200000.
     */
    public static final int MINUTE = 60;
    public static final int HOUR = 60;

    /**
     * The auto-login flags are the strings "1" and "0", so they must be compared as text, not as
     * numbers or booleans.
     */
    public static final String LOGIN_AUTO_YES = "1";
    public static final String LOGIN_AUTO_NO = "0";

    // 登录成功事件
    public static final String EVENT_LOGIN_SUCCESS = "Login_Success";
    // 登录退出触发事件
    public static final String EVENT_LOGIN_OUT = "Login_Out";

    /**
     * These are the same three values GlobalVariableHolder uses for its silent login status, whose
     * starting value is SILENT_LOGIN_GAME_NOT_SET "2".
     */
    public static final String SILENT_LOGIN_OPEN= "1";
    public static final String SILENT_LOGIN_CLOSE = "0";
    public static final String SILENT_LOGIN_GAME_NOT_SET = "2";

    // 加载拆分后的地区渠道信息
    public static final String EVENT_AREA_STINT = "Event_Area_Stint";

    // 配置加载完成事件
    public static final String EVENT_CONFIGS_FINISHED = "Event_Configs_Finished";

    /**
     * 屏幕方向定义 0 横屏，1 竖屏
     */
    public static final String SCREEN_ORIENTATION_LANDSCAPE = "0";
    /**
     * Orientation codes are strings as well: SCREEN_ORIENTATION_LANDSCAPE is "0" and this one is
     * "1".
     */
    public static final String SCREEN_ORIENTATION_PORTRAIT = "1";

    /***********************************隐私政策弹框使用的通用参数定义*****************************************/
    /**
     * 隐私政策数据总存储文件
     */
    public static final String OVERSEA_POLICY_TAGS_FILE = "oversea_policy_tags_file";
    /**
     * 第一次弹框（登录时弹框）时是弹框还是不弹框
     */
    public static final String OVERSEA_FIRST_POLICY_IS_DIALOG_EXIST = "oversea_first_policy_is_dialog_exist";
    /**
     * 隐私政策弹框是否存在 存储前缀字段
     */
    public static final String OVERSEA_POLICY_EXIST_KEY = "policy_exist_type_";
    /************************************************************************/

    /***************************埋点统一定义(点击事件的埋点)******************************/
    /**
     * 点击“删除账号”按钮
     */
    public static final String OVERSEA_REPORT_PERSONAL_CENTER_DELETE_ACCOUNT_BTN = "PersonalCenter_deleteAccount_btn";
    /**
     * 弹出”删除账号提示“ 弹框
     */
    public static final String OVERSEA_REPORT_DELETETIPS_SHOW_PAGE = "DeleteTips_show_page";
    /**
     * 点击“切换/登录账号”
     */
    public static final String OVERSEA_REPORT_DELETETIPS_SWITCH_ACCOUNT_BTN = "DeleteTips_switchAccount_btn";
    /**
     * 点击“取消”按钮
     */
    public static final String OVERSEA_REPORT_DELETETIPS_CANCEL_BTN = "DeleteTips_cancel_btn";
    /**
     * 点击“联系客服”
     */
    public static final String OVERSEA_REPORT_DELETETIPS_CUSTOMER_SERVICE_BTN  = "DeleteTips_customerService_btn";
    /***********************************************************************************/

    /*****************************隐私政策上报失败缓存字段***************************/
    /**
     * 隐私政策------上报同意上报失败的记录 临时存储文件前缀
     */
    public static final String OVERSEA_POLICY_REPORT_RECORD_PREFIX = "policyReport_";

    /**
     * 隐私政策------上报同意上报失败的记录存储 字段
     */
    public static final String OVERSEA_POLICY_AGREE_REPORT_FAIL_KEY = "fail_report_data";

    /**
     * 隐私政策------上报撤回上报失败的记录存储 字段
     */
    public static final String OVERSEA_POLICY_WITHDRAW_REPORT_FAIL_KEY = "fail_report_withdraw_data";
    /****************************************************************************/

    /***************************枢数上报统一定义 事件key********************************/
    // 弹出重新征求年龄确认弹框
    public static final String SHUSHU_REPORT_KEY_AGE_RECONFIRM = "AgeSecondConfirmation";
    // 年龄确认Tab页的点击事件上报
    public static final String SHUSHU_REPORT_KEY_AGE_CONFIRM = "AgeConfirmation";
    // 充值超额提示弹窗页的点击事件上报
    public static final String SHUSHU_REPORT_KEY_RECHARGE_AMOUNT_LIMIT = "RechargeLimit";
    // 切换账号Tab页的点击事件上报
    public static final String SHUSHU_REPORT_KEY_SWITCH_ACCOUNT = "SwitchAccount";
    // 确认切换/绑定操作Tab页的点击事件上报
    public static final String SHUSHU_REPORT_KEY_BIND_ACCOUNT = "BindAccount";
    // 切换账号Tab后的二次确认页的点击事件上报
    public static final String SHUSHU_REPORT_KEY_TIP_SWITCH_ACCOUNT = "TipSwitchAccount";

    /********************************切换账号逻辑定义********************************/
    /**
     * 账号中心进入的渠道切换逻辑，type值只有 bind 和 switch
     */
    // 账号中心渠道的切换时上报的字段数据
    public static final String ACCOUNT_IS_GUEST = "1";
    // 账号中心渠道的非游客切换时上报的字段数据
    public static final String ACCOUNT_NOT_GUEST = "0";
    // 账号中心渠道的切换时对应的type字段
    public static final String ACCOUNT_ACTION_BIND = "bind";
    // 弹框触发的渠道切换时对应的type字段
    public static final String ACCOUNT_ACTION_SWITCH = "switch";

    /**************************隐私政策弹框类型标签数据定义  start***************************/
    public static final String POLICY_DIALOG_TYPE_FIRST = "DIALOG_TYPE_FIRST";
    /**
     * Together with POLICY_DIALOG_TYPE_FIRST, these tags tell the privacy dialogs apart; each is
     * its own text and is matched exactly.
     */
    public static final String POLICY_DIALOG_TYPE_ACCOUNT_CENTER = "DIALOG_TYPE_ACCOUNT_CENTER";
    public static final String POLICY_DIALOG_TYPE_AFTER_LOGIN = "DIALOG_TYPE_AFTER_LOGIN";
    /**************************隐私政策弹框类型标签数据定义  end*****************************/
    /**
     * 枢数上报字段类型标记
     */
    // 点击事件
    public static final String SHUSHU_SDK_REPORT_KEY_CLICK = "click_ltsdk";
    // 界面打开事件
    public static final String SHUSHU_SDK_REPORT_KEY_VIEW = "view_ltsdk";
    // 初始化事件
    public static final String SHUSHU_SDK_REPORT_KEY_INIT = "init_ltsdk";
    // 登录事件
    public static final String SHUSHU_SDK_REPORT_KEY_LOGIN = "login_ltsdk";
    // ARMS相关事件
    public static final String SHUSHU_SDK_REPORT_KEY_ARMS = "arms_ltsdk";
    // 日志事件
    public static final String SHUSHU_SDK_REPORT_KEY_LOG = "log_ltsdk";
    // 登出事件
    public static final String SHUSHU_SDK_REPORT_KEY_LOGOUT = "logout_ltsdk";
    // 充值事件
    public static final String SHUSHU_SDK_REPORT_KEY_RECHARGE = "recharge_ltsdk";
    // 接口调用上报
    public static final String SHUSHU_SDK_REPORT_KEY_INTERFACE = "interface_ltsdk";
    // FCM相关事件
    public static final String SHUSHU_SDK_REPORT_KEY_FCM = "fcm_ltsdk";
    // 切换账号相关事件
    public static final String SHUSHU_SDK_REPORT_SWITCH_ACCOUNT = "switch_account_ltsdk";
    /************************************************************************************/

    /***************************阿里跟踪重启缓存key定义*************************************************/
    public static final String ALI_SEA_NETWORK_UID_KEY = "AliSeaNetworkUidKey";
    /***************************************************************************************/

    /************************各个SDK插件中调用通用逻辑时各个参数或者字段的key值***********************/
    public static final String COMMON_PARAM_KEY_GAME_ID = "game";
    /**
     * Keys for values handed to the SDK plugins; game, userId, token and channelNo are the same
     * text as LoginBackBean's field names.
     */
    public static final String COMMON_PARAM_KEY_USER_ID = "userId";
    public static final String COMMON_PARAM_KEY_TOKEN = "token";
    /**
     * accessToken is a separate key from token, so the two values are not read interchangeably.
     */
    public static final String COMMON_PARAM_KEY_ACCESS_TOKEN = "accessToken";
    public static final String COMMON_PARAM_KEY_CHANNEL_NUMBER = "channelNo";
    public static final String COMMON_PARAM_KEY_PHONE_MODEL = "phoneModel";
    public static final String COMMON_PARAM_KEY_CHANNEL_TYPE = "channelType";
    public static final String COMMON_PARAM_KEY_SERIAL = "serial";
    /**
     * area and media share their text with other keys; ReportParamKeyName.KEY_PARAM_MEDIA, for
     * example, is also "media".
     */
    public static final String COMMON_PARAM_KEY_AREA = "area";
    public static final String COMMON_PARAM_KEY_MEDIA = "media";
    /******************************************************************/

    // 本地账号的渠号定义
    public static final String COMMON_VALUE_KEY_ACCOUNT_CENTER_GUEST = "lt_login_common_account_center_guest";

    /***********************调用谷歌取得同意的参数（html参数独立出来）***********************/
    // CMP警告框已弹出参数
    public static final String CMP_DIALOG_SHOW = "cmp_show";
    // CMP原生检测SDK接口的调用标记
    public static final String CMP_CHECK_SDK_CONSENT = "checkForConsent";
    // Google取得同意状态字段
    public static final String CMP_GOOGLE_CONSENT_STATUS = "googleConsentStatus";
    // 判断欧盟检测通过
    public static final String CHECK_EUROPEAN_UNION = "checkEuropeanUnion";
    /*********************上面几个参数用于放在html中拼接传递过来，需要保持字段名一致********************/

    /**
     * 中国大陆地区屏蔽的字段
     */
    public static class MainlandIntercept {
        /**
         * 盲了标记 1开启，0关闭
         */
        public static final String CHECK_OPEN = "1";
        /**
         * These switch values match GlobalVariableHolder's "1" and "0" for mainland interception;
         * its never-set value "2" has no constant here.
         */
        public static final String CHECK_CLOSE = "0";

        /**
         * 盲了区域标识：
         * 0有测试结果，并且来自大陆
         * 1有测试结果，并且来自非大陆
         * 3没有测试结果
         */
        public static final String AREA_MAINLAND = "0";
        /**
         * Area results use "0", "1" and "3", with no "2"; a result outside these three matches
         * none of them.
         */
        public static final String AREA_OVERSEAS = "1";
        public static final String AREA_UNKNOWN = "3";


        // 用于盲屏蔽做测试是否到中国大陆服务
        public static final String CHECK_URL = "https://zh.wikipedia.org";
        // 用于盲屏蔽做测试是否到中国大陆服务
        public static final String CHECK_BACKUP_URL = "https://www.google.com.hk/";
    }

    /**
     * 账号中心，切换解绑流程使用的自定义代理层
     */
    public static class AccountCenterConstant {

        /**
         * 调用具体渠道SDK插件中的指定方法，用于渠道的切换或者解绑
         */
        public static final String PLUGIN_TYPE_FACEBOOK = "FacebookPlugin";
        /**
         * Plugin identifiers and the unbind method name are kept as strings, so the compiler does
         * not check them against any plugin class or method. A rename on either side must be
         * matched here.
         */
        public static final String PLUGIN_TYPE_GOOGLE = "GooglePlugin";
        public static final String PLUGIN_TYPE_NAVER = "NaverPlugin";
        public static final String PLUG_METHOD_UNBIND_ACCOUNT = "doSdkUnbindAccount";


        /**
         * 渠道名称定义，使用和命名需要保持一致
         */
        public static final String CHANNEL_NAME_FACEBOOK = "Facebook";
        /**
         * There are four channel names, but only three have a PLUGIN_TYPE constant above, while
         * all four have a DRAWABLE_ID_UNBIND constant below.
         */
        public static final String CHANNEL_NAME_GOOGLE = "Google";
        public static final String CHANNEL_NAME_NAVER = "Naver";
        public static final String CHANNEL_NAME_TWITTER = "Twitter";

        /**
         * 使用到的布局文件，控件，字符串资源文件的名称定义
         */
        public static final String LAYOUT_ID_UNBIND_DIALOG = "ltsea_account_center_unbind_dialog";
        /**
         * Resource names for the unbind dialog and its list items. As strings they are not checked
         * against the resources they name, so a renamed layout, view, text or drawable must be
         * renamed here too.
         */
        public static final String LAYOUT_ID_UNBIND_DIALOG_ITEM = "ltsea_account_center_unbind_item";
        public static final String TEXT_ID_UNBIND_DIALOG_TV_TITLE = "lt_login_common_unbind";
        public static final String TEXT_ID_UNBIND_TIPS_TITLE = "lt_account_unbind_tips_title";
        /**
         * The constant name and its value differ: TEXT_ID_ABORT_TIPS_MESSAGE holds
         * lt_account_unbind_tips, while the no-unbind tips text is
         * TEXT_ID_ABORT_UNBIND_TIPS_MESSAGE further down.
         */
        public static final String TEXT_ID_ABORT_TIPS_MESSAGE = "lt_account_unbind_tips";
        public static final String TEXT_ID_UNBIND_SUCCESS_TIPS_MESSAGE = "lt_account_unbind_success_msg";
        public static final String TEXT_ID_UNBIND_CONFIRM_MESSAGE = "lt_account_unbind_confirm_msg";
        public static final String TEXT_ID_COMMON_OK = "lt_other_common_ok";
        public static final String TEXT_ID_COMMON_CANCEL = "lt_other_common_cancel";
        /**
         * View ids inside the unbind dialog: the item panel, the title and the back button.
         */
        public static final String VIEW_ID_UNBIND_DIALOG_LL_PANEL = "lt_ll_account_center_unbind_item_panel";
        public static final String VIEW_ID_UNBIND_DIALOG_TV_TITLE = "lt_tv_title";
        public static final String VIEW_ID_UNBIND_DIALOG_BTN_BACK = "lt_btn_back";
        /**
         * View ids inside one list item: icon, name and unbind button.
         */
        public static final String VIEW_ID_ITEM_IV_ICON = "account_icon";
        public static final String VIEW_ID_ITEM_TV_NAME = "account_name";
        public static final String VIEW_ID_ITEM_BTN_UNBIND = "unbind_button";
        public static final String DRAWABLE_ID_UNBIND_FACEBOOK = "lt_personalcenter_bind_facebook";
        public static final String DRAWABLE_ID_UNBIND_GOOGLE = "lt_personalcenter_bind_google";
        public static final String DRAWABLE_ID_UNBIND_NAVER = "lt_personalcenter_bind_naver";
        public static final String DRAWABLE_ID_UNBIND_TWITTER = "lt_personalcenter_bind_twitter";


        /**
         * These two text names, read-and-agree and network-abnormal, use the lt_android_ prefix
         * rather than the lt_account_ one used above.
         */
        public static final String TEXT_ID_COMMON_AGREE = "lt_android_read_and_agree_text";
        public static final String TEXT_ID_NETWORK_ABNORMAL = "lt_android_network_abnormal_msg";

        /**
         * 使用到的多语言文本资源文件的名称定义
         */
        public static final String TEXT_ID_UNBIND_FAILED_MESSAGE = "lt_account_unbind_failed_msg";
        /**
         * lt_account_no_unbind_tips is a different resource from lt_account_unbind_tips above,
         * despite the similar constant names.
         */
        public static final String TEXT_ID_ABORT_UNBIND_TIPS_MESSAGE = "lt_account_no_unbind_tips";

    }

    /**
     * Taichi广告收益上报缓存
     */
    public static class ReportEventDataCache {
        /**
         * A cache key and a file name that go together; both are needed to reach the same cached
         * ad revenue data.
         */
        public static final String AD_REVENUE_TAICHI_KEY = "TaichiTroasCache";
        public static final String AD_REVENUE_TAICHI_FILE = "taichi_troas_file";
    }

    /**
     * 统一数据上报中，数据统计上报支持的事件名称
     */
    public static class ReportEventName {
        /**
         * Event names are exact, case-sensitive text. login is lowercase while the rest start with
         * a capital, and the old Charactar spelling below is a separate value from Character.
         */
        public static final String REGISTER_EVENT_KEY = "Register";
        public static final String CHARACTER_EVENT_KEY = "Character";
        public static final String LOGIN_EVENT_KEY = "login";
        public static final String PURCHASE_EVENT_KEY = "Purchase";
        public static final String ADD_CART_EVENT_KEY = "AddCart";
        public static final String COMPLETE_TUTORIAL_EVENT_KEY = "CompleteTutorial";
        public static final String HOT_RELOAD_START_EVENT_KEY = "HotReloadStart";
        public static final String HOT_RELOAD_END_EVENT_KEY = "HotReloadEnd";
        // 旧版角色事件名
        public static final String CHARACTAR_EVENT_OLD_KEY = "Charactar";
    }

    /**
     * 统一数据上报中，数据统计上报支持的事件类型标志字段
     */
    public static class ReportEventType {
        /**
         * Type codes are digits in strings, starting at "2"; GAME_LOGIN_LOGOUT covers both login
         * and logout with the single code "4".
         */
        public static final String GAME_REGISTER = "2";
        public static final String GAME_CHARACTER = "3";
        public static final String GAME_LOGIN_LOGOUT = "4";
        public static final String GAME_PURCHASE = "5";
        public static final String GAME_COMPLETE_TUTORIAL = "6";
        public static final String GAME_ADD_CART = "7";
        public static final String HOT_RELOAD_START = "8";
        public static final String HOT_RELOAD_END = "9";
        // 广告上报
        public static final String AD_REVENUE_TROAS = "9999";
        /**
         * The ad revenue codes count down from 9999 to 9997, and FLYING_PURCHASE takes 10000;
         * compared as text, "10000" sorts before "9997".
         */
        public static final String AD_REVENUE_TAICHI = "9998";
        public static final String AD_REVENUE_ARO = "9997";
        public static final String FLYING_PURCHASE = "10000";
    }

    /**
     * 统一数据上报中，数据统计上报支持的数据key名称定义
     */
    public static class ReportParamKeyName {
        // SDK版本号
        public static final String KEY_PARAM_LT_SDK_VERSION = "lt_sdk_version";
        // app 渠道号
        public static final String KEY_PARAM_CHANNEL = "channel";
        // 游戏id
        public static final String KEY_PARAM_GAME_CODE = "gameCode";
        /**
         * Key names mix styles, such as gameCode, Androidid and lt_uuid, and each is used as exact
         * text.
         */
        public static final String KEY_PARAM_TYPE = "type";
        // Android系统id
        public static final String KEY_PARAM_ANDROID_ID = "Androidid";
        public static final String KEY_PARAM_MEDIA = "media";
        /**
         * type_origin is its own key next to type, so the two values can be sent side by side.
         */
        public static final String KEY_PARAM_TYPE_ORIGIN = "type_origin";
        public static final String KEY_PARAM_LT_UUID = "lt_uuid";
        // 支付渠道
        public static final String KEY_PARAM_PAY_CHANNEL = "payChannel";
        // 金额
        public static final String KEY_PARAM_AMOUNT = "amount";
        // 充值订单的订单号
        public static final String KEY_PARAM_ORDER_ID = "orderId";
    }

    /**
     * 枢数上报事件名称
     */
    public static class ShushuReportEventName {

        /**
         * Start and end names for custom events on two reporting paths; one path has a single
         * complete name, the other has separate success and fail names.
         */
        public static final String FIREBASE_CUSTOM_EVENT_START = "firebase_custom_event_start";
        public static final String FIREBASE_CUSTOM_EVENT_COMPLETE = "firebase_custom_event_complete";
        public static final String APPSFLYER_CUSTOM_EVENT_START = "appsflyer_custom_event_start";
        public static final String APPSFLYER_CUSTOM_EVENT_SUCCESS = "appsflyer_custom_event_success";
        public static final String APPSFLYER_CUSTOM_EVENT_FAIL = "appsflyer_custom_event_fail";

        /**
         * These three names are in CamelCase, unlike the snake_case names around them.
         */
        public static final String REPORT_FIREBASE = "ReportFirebase";
        public static final String REPORT_QIYU_ROBOT_CONFIG = "QiyuRobotConfig";
        public static final String SET_REPORT_TIME_ZONE = "SetReportTimeZone";

        /**
         * Event names for the three steps of the unbind flow: fetching the bound list, authorising
         * and unbinding.
         */
        public static final String EVENT_KEY_ACCOUNT_UNBIND_FETCH_BOUND_LIST = "fetch_bind_list";
        public static final String EVENT_KEY_DO_ACCOUNT_UNBIND_AUTHORIZE = "unbind_auth";
        public static final String EVENT_KEY_DO_ACCOUNT_UNBIND = "unbind_account";

        /**
         * The guest login create page with its close and sure buttons, then the bound page with
         * its back button, are each reported under their own name.
         */
        public static final String EVENT_KEY_GUEST_LOGIN_CREATE_PAGE = "guest_login_create";
        public static final String EVENT_KEY_GUEST_LOGIN_CREATE_CLOSE_BUTTON = "guest_login_create_close_btn";
        public static final String EVENT_KEY_GUEST_LOGIN_CREATE_SURE_BUTTON = "guest_login_create_sure_btn";

        public static final String EVENT_KEY_GUEST_LOGIN_BOUND_PAGE = "guest_login_bound";
        public static final String EVENT_KEY_GUEST_LOGIN_BOUND_BACK_BUTTON = "guest_login_bound_back_btn";
    }

    /**
     * 登录类型
     */
    public static class LoginType {

        /**
         * Login type codes are not contiguous: NAVER is "18" after TWITTER's "4", so a type cannot
         * be found by position or range.
         */
        public static final String GUEST = "0";
        public static final String GOOGLE = "1";
        public static final String FACEBOOK = "2";
        public static final String AMAZON = "3";
        public static final String TWITTER = "4";
        public static final String NAVER = "18";

    }


    /**
     * Keys for saved guest user info and for user info; each shares a SEA_LOCAL or SEA_AUTO prefix
     * with a file name in SeaUserInfoFileNameType.
     */
    public static class SeaUserInfoType {

        public static final String SEA_LOCAL_USERINFO_SAVE_KEY = "guest_user_info";
        public static final String SEA_AUTO_USERINFO_SAVE_KEY = "user_info";

    }


    public static class SeaUserInfoFileNameType {

        /**
         * These file names pair by prefix with the keys above; changing one strands data saved
         * under the old file.
         */
        public static final String SEA_LOCAL_USERINFO_FILE_NAME = "melleria_guest_user_info";
        public static final String SEA_AUTO_USERINFO_FILE_NAME = "melleria_user_info";

    }
    /********************************************/

    /**
     * 海外定制隐私政策弹框，弹出时进行的出生年选择的本地化存储字段
     */
    public static final String OVERSEA_BIRTH_YEAR_CHOOSE_FILE = "oversea_birth_year_choose_file";
    /**
     * Goes with OVERSEA_BIRTH_YEAR_CHOOSE_FILE. As with policy_exist_type_, the trailing
     * underscore marks birth_year_ as a prefix, so the stored key is longer than this text.
     */
    public static final String OVERSEA_BIRTH_YEAR_CHOOSE = "birth_year_";
    /******************************************************************/

}
