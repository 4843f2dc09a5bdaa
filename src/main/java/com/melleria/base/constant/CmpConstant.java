package com.melleria.base.constant;

/**
 * 常量
 *
 */
public class CmpConstant {
    // 存储或访问设备上的信息
    public static final String STORE_OR_ACCESS_INFORMATION_ON_DEVICE="1";
    // 使用有限的数据选择广告
    public static final String USE_LIMITED_DATA_TO_SELECT_ADVERTISING="2";
    // 为个性化广告创建配置文件
    public static final String CREATE_PROFILES_FOR_PERSONALISED_ADVERTISING="3";
    // 使用配置文件选择个性化广告
    public static final String USE_PROFILES_SELECT_ADVERTISING="4";
    // 创建配置文件以个性化内容
    public static final String CREATE_PROFILES_TO_PERSONALISE_CONTENT="5";
    // 使用配置文件以个性化内容
    public static final String USE_PROFILES_TO_PERSONALISE_CONTENT="6";
    // 测量广告效果
    public static final String MEASURE_ADVERTISING_PERFORMANCE="7";
    // 测量内容性能
    public static final String MEASURE_CONTENT_PERFORMANCE="8";
    // 通过数据了解受众群体
    public static final String UNDERSTAND_YOUR_AUDIENCE_BY_DATA="9";
    // 开发和改进服务
    public static final String DEVELOP_AND_IMPROVE_SERVICES="10";
    // 保存和沟通隐私选择
    public static final String SAVE_COMMUNICATE_PRIVACY_CHOICES="s3";
    // 传递当前广告内容
    public static final String DELIVER_PRESENT_ADVERTISING_CONTENT="s2";
    // 确保安全并检测欺诈行为
    public static final String ENSURE_SECURITY_AND_DETECT_FRAUD="s1";
    // 谷歌广告(Google Ads)
    public static final String GOOGLE_ADS_VENDORS_ID="s1";
    // Facebook
    public static final String FACEBOOK_VENDORS_ID="s7";
    // 谷歌分析(Google Analytics)
    public static final String GOOGLE_ANALYTICS_VENDORS_ID="s26";
    // 推特(twitter)
    public static final String TWITTER_VENDORS_ID="s34";
    // 谷歌(Google General)
    public static final String GOOGLE_GENERAL_VENDORS_ID="s135";
    // Kochava Inc
    public static final String KOCHAVA_INC_VENDORS_ID="s380";
    // Adjust
    public static final String ADJUST_VENDORS_ID="S1522";
    // IronSource Mobile
    public static final String IRONSOURCE_MOBILE_VENDORS_ID="s803";
    // 网易新闻(NetEase News)
    public static final String NETEASE_NEWS_VENDORS_ID="s2278";
    // 腾讯(Tencent)
    public static final String TENCENT_VENDORS_ID="s1886";
    // 华为技术(Huawei Technologies)
    public static final String HUAWEI_TECHNOLOGIES_VENDORS_ID="s2651";
    // 谷歌翻译(Google Translate)
    public static final String GOOGLE_TRANSLATE_VENDORS_ID="s977";
    // DoubleClick for Publishers-Exchange Bidding (AdMob)
    public static final String ADMOB_VENDORS_ID="c57945";
    // Aptoide
    public static final String APTOIDE_VENDORS_ID="c57946";
    // Aihelp
    public static final String AIHELP_VENDORS_ID="c57261";
    // Qiyu
    public static final String QIYU_VENDORS_ID="c57940";
    //AppsFlyer
    public static final String APPSFLYER_VENDORS_ID="s660";

    //配置名
    //Firebase
    public static final String FIREBASE="Firebase";
    //Adjust
    public static final String ADJUST="Adjust";
    //Appsflyer
    public static final String APPSFLYER="AppsFlyer";
    //ironSource
    public static final String IRONSOURCE="ironSource";
    //Kochava
    public static final String KOCHAVA="kochava";
    //Aihelp
    public static final String AIHELP="AIhelp";
    //Qiyu
    public static final String QIYU="Qiyu";
    //Twitter
    public static final String TWITTER="Twitter";
}
