package com.melleria.base.constant;

/**
 * 常量
 *
 */
public class EventName {

    //打点事件名 SDK初始化开始
    public static final String SDK_INIT_START = "init_start";
    //打点事件名 SDK初始化激活开始
    public static final String SDK_INIT_ACTIVE = "init_active";
    //打点事件名 SDK初始化完成
    public static final String SDK_INIT_COMPLETE = "init_complete";
    //打点事件名 SDK初始化/游戏侧开始
    public static final String SDK_INIT_GAME_START = "init_sdkgame_start";
    //打点事件名 用户协议弹窗展示
    public static final String INIT_FIRSTPROTOCOL_SHOW = "init_firstprotocol_show";
    //打点事件名 用户协议弹窗同意按钮点击
    public static final String INIT_FIRSTPROTOCOL_AGREEBTN_CLICK = "init_firstprotocol_agreebtn_click";
    //打点事件名 用户协议弹窗拒绝按钮点击
    public static final String INIT_FIRSTPROTOCOL_REJECTBTN_CLICK = "init_firstprotocol_rejectbtn_click";
    //打点事件名 用户点击协议页返回按钮点击
    public static final String INIT_FIRSTPROTOCOL_BACKBTN_CLICK = "init_firstprotocol_backbtn_click";
    //打点事件名 第一次启动服务请求开始
    public static final String INIT_LOAD_ENVAPP_CONFIG_START = "init_loadenvappconfig_start";
    //打点事件名 第一次启动服务请求成功
    public static final String INIT_LOAD_ENVAPP_CONFIG_COMPLETE = "init_loadenvappconfig_complete";
    //打点事件名 进入启动页
    public static final String INIT_FIRSTACTIVITY_SHOW = "init_firstactivity_show";
    //打点事件名 获取ipv4信息开始
    public static final String INIT_IPV4_START = "init_ipv4_start";
    //打点事件名 获取ipv4信息成功
    public static final String INIT_IPV4_SUCCESS = "init_ipv4_success";
    //打点事件名 获取ipv4信息失败
    public static final String INIT_IPV4_FAIL = "init_ipv4_fail";
    //打点事件名 获取ipv6信息开始
    public static final String INIT_IPV6_START = "init_ipv6_start";
    //打点事件名 获取ipv6信息成功
    public static final String INIT_IPV6_SUCCESS = "init_ipv6_success";
    //打点事件名 获取ipv6信息失败
    public static final String INIT_IPV6_FAIL = "init_ipv6_fail";
    //打点事件名 获取ipv6网络请求信息开始
    public static final String INIT_IPV6_REQUEST_START = "init_ipv6_request_start";
    //打点事件名 获取ipv6网络请求信息成功
    public static final String INIT_IPV6_REQUEST_SUCCESS = "init_ipv6_request_success";
    //打点事件名 获取ipv6网络请求信息失败
    public static final String INIT_IPV6_REQUEST_FAIL = "init_ipv6_request_fail";
    //打点事件名 获取ipv4网络请求信息开始
    public static final String INIT_IPV4_REQUEST_START = "init_ipv4_request_start";
    //打点事件名 获取ipv4网络请求信息成功
    public static final String INIT_IPV4_REQUEST_SUCCESS = "init_ipv4_request_success";
    //打点事件名 获取ipv4网络请求信息失败
    public static final String INIT_IPV4_REQUEST_FAIL = "init_ipv4_request_fail";
    //数据迁移开始
    public static final String INIT_MIGRATE_DATA_START = "init_migratedata_start";
    //数据迁移完成
    public static final String INIT_MIGRATE_DATA_COMPLETE = "init_migratedata_complete";
    //数据迁移失败
    public static final String INIT_MIGRATE_DATA_FAIL = "init_migratedata_fail";
    //进入MainActiviy开始
    public static final String INIT_TO_MAINACTIVITY_START = "init_to_mainactivity_start";
    //进入MainActiviy成功
    public static final String INIT_TO_MAINACTIVITY_SUCCESS = "init_to_mainactivity_success";
    //进入MainActiviy失败
    public static final String INIT_TO_MAINACTIVITY_FAIL = "init_to_mainactivity_fail";

    //处理权限开始
    public static final String PERMISSION_CHECK_STATUS_START = "permission_check_status_start";
    //处理权限完成
    public static final String PERMISSION_CHECK_STATUS_COMPLETE = "permission_check_status_complete";
    //请求权限失败
    public static final String PERMISSION_REQUEST_FAIL = "permission_request_fail";
    //请求权限成功
    public static final String PERMISSION_REQUEST_SUCCESS = "permission_request_success";
    //请求权限开始
    public static final String PERMISSION_REQUEST_START = "permission_request_start";
    //打开设置页面开始
    public static final String PERMISSION_OPEN_SETTINGPAGE_START = "permission_open_settingpage_start";
    //打开设置页面失败
    public static final String PERMISSION_OPEN_SETTINGPAGE_FAIL = "permission_open_settingpage_fail";
    //打开设置页面成功
    public static final String PERMISSION_OPEN_SETTINGPAGE_SUCCESS = "permission_open_settingpage_success";

    //加载配置文件开始（内置和缓存）
    public static final String CONFIG_LOAD_PROPERTIES_FILE_START = "config_loadpropertiefile_start";
    //加载配置文件结束（内置和缓存）
    public static final String CONFIG_LOAD_PROPERTIES_FILE_COMPLETE = "config_loadpropertiefile_complete";

    //加载在线配置开始
    public static final String CONFIG_ALLONLINE_REQUEST_START = "config_allonline_request_start";
    //加载在线配置完成
    public static final String CONFIG_ALLONLINE_REQUEST_COMPLETE = "config_allonline_request_complete";

    //加载配置开始
    public static final String CONFIG_LOAD_START = "config_load_start";
    //加载配置结束
    public static final String CONFIG_LOAD_COMPLETE = "config_load_complete";
    //加载配置失败
    public static final String CONFIG_LOAD_FAIL = "config_load_fail";
    //用户同意协议
    public static final String CONSENT_DID_CONFIRM = "consent_did_confirm";
    //用户暂不同意
    public static final String REFUSE_FIRST_POLICY = "refuse_first_policy";

    //网络状态改变
    public static final String NETWORK_STATUS_CHANGED = "network_status_changed";
    //SDK登录请求开始
    public static final String SDK_LOGIN_REQUEST_START = "sdk_login_request_start";

    //多语言-更新
    public static final String LANGUAGE_UPDATE = "language_update";
    //多语言-Sea多语言请求开始
    public static final String LANGUAGE_LOAD_START = "language_load_start";
    //多语言-Sea多语言请求完成
    public static final String LANGUAGE_LOAD_COMPLETE = "language_load_complete";
    //多语言-在线配置请求开始
    public static final String LANGUAGE_ONLINE_CONFIG_REQUEST_START = "language_onlineconfig_request_start";
    //多语言-在线配置请求成功
    public static final String LANGUAGE_ONLINE_CONFIG_REQUEST_SUCCESS = "language_onlineconfig_request_success";
    //多语言-在线配置请求失败
    public static final String LANGUAGE_ONLINE_CONFIG_REQUEST_FAIL = "language_onlineconfig_request_fail";
    //多语言-多语言文件请求开始
    public static final String LANGUAGE_ONLINE_REQUEST_START = "language_online_request_start";
    //多语言-多语言文件请求成功
    public static final String LANGUAGE_ONLINE_REQUEST_SUCCESS = "language_online_request_success";
    //多语言-多语言文件请求失败
    public static final String LANGUAGE_ONLINE_REQUEST_FAIL = "language_online_request_fail";

    //facebook初始化
    public static final String FACEBOOK_INIT= "facebook_init";
    //googleplay初始化
    public static final String GOOGLEPLAY_INIT= "googleplay_init";
    //twitter初始化
    public static final String TWITTER_INIT= "twitter_init";
    //naver初始化
    public static final String NAVER_INIT= "naver_init";

    //aihelp服务初始化
    public static final String AIHELPSDK_INIT= "aihelpsdk_init";
    //qiyu服务初始化
    public static final String QIYUSDK_INIT= "qiyusdk_init";
    //ironsource服务初始化
    public static final String IRONSOURCESDK_INIT= "ironsourcesdk_init";
    //adjust服务初始化
    public static final String ADJUSTSDK_INIT= "adjustsdk_init";
    //arms服务初始化
    public static final String ARMSSDK_INIT= "armssdk_init";
    //firbase服务初始化
    public static final String FIRBASESDK_INIT= "firebasesdk_init";
    //appsflyer服务初始化
    public static final String APPSFLYERSDK_INIT= "appsflyersdk_init";

    //登录请求回调SDK
    public static final String LOGIN_CALLBACK_GAME = "login_callback_game";
    //第三方登录接口回调
    public static final String THIRD_LOGIN_RESULT = "third_login_result";
    //切换语言
    public static final String SDK_SWITCH_LANG = "sdk_switch_lang";
    //中国大陆用户被拦截提示弹窗
    public static final String USER_FROM_CHINA_MAINLAND = "user_from_china_mainland";

}
