/*
 * Declares the typed entry points to the SDK configuration: each getter takes no arguments,
 * returns one entity class and carries a config annotation whose string names the section it
 * stands for. Callers ask this interface for a section object instead of looking up keys
 * themselves. The getters share no state in this code, so they can be called in any order. The
 * annotation string, not the method name, is the key, and in several places the two differ, so
 * search by the string when tracing a setting.
 */
package com.melleria.base;

import com.melleria.base.entity.AccountConfig;
import com.melleria.base.entity.AdjustLogConfig;
import com.melleria.base.entity.AgentConfig;
import com.melleria.base.entity.AihelpConfig;
import com.melleria.base.entity.AliLogConfig;
import com.melleria.base.entity.AppsflyerConfig;
import com.melleria.base.entity.AptoidePayConfig;
import com.melleria.base.entity.ArmsConfig;
import com.melleria.base.entity.AudioConfig;
import com.melleria.base.entity.BackupDomainsConfig;
import com.melleria.base.entity.BindPhoneConfig;
import com.melleria.base.entity.BirthyearConfig;
import com.melleria.base.entity.CloudTranslateConfig;
import com.melleria.base.entity.CommunityConfig;
import com.melleria.base.entity.CustomerServiceConfig;
import com.melleria.base.entity.EpicGameConfig;
import com.melleria.base.entity.EuropeCmpConfig;
import com.melleria.base.entity.EventConfig;
import com.melleria.base.entity.FirebaseConfig;
import com.melleria.base.entity.FlyingAdLogConfig;
import com.melleria.base.entity.FlyingKeySendBackConfig;
import com.melleria.base.entity.FlyingPayPerfConfig;
import com.melleria.base.entity.GameShuShuConfig;
import com.melleria.base.entity.GmeConfig;
import com.melleria.base.entity.GooglePlayPayConfig;
import com.melleria.base.entity.GoogleServicesConfig;
import com.melleria.base.entity.GzoneEntityConfig;
import com.melleria.base.entity.IPResolutionConfig;
import com.melleria.base.entity.IpDetectorConfig;
import com.melleria.base.entity.LocalizationConfig;
import com.melleria.base.entity.LogConfig;
import com.melleria.base.entity.MainlandInterceptConfig;
import com.melleria.base.entity.MarketingConfig;
import com.melleria.base.entity.NaverConfig;
import com.melleria.base.entity.OfficialAdConfig;
import com.melleria.base.entity.OneStorePayConfig;
import com.melleria.base.entity.PayReportConfig;
import com.melleria.base.entity.PaymentWayConfig;
import com.melleria.base.entity.PrivacyConfig;
import com.melleria.base.entity.QiyuHelperConfig;
import com.melleria.base.entity.SdkDomainConfig;
import com.melleria.base.entity.SdkIntegrationDetectorPlatformConfig;
import com.melleria.base.entity.SdkShuShuConfig;
import com.melleria.base.entity.ServiceEnvConfig;
import com.melleria.base.entity.SilentLoginConfig;
import com.melleria.base.entity.StorePLugConfig;
import com.melleria.base.entity.SubscribeEmailConfig;
import com.melleria.base.entity.WebViewConfig;
import com.melleria.base.entity.YidunRiskConfig;
import com.melleria.sdk.framework.config.annotation.config;

/**
 * All keys listed here are distinct, so each section maps to a single getter. Adding a section
 * takes an entity class, a getter returning it and a config annotation with a new key.
 */
public interface IConfig {
    @config("payReport")
    PayReportConfig getPayReportConfig();

    /**
     * The key "logConfig" ends in Config, which every other key except "viConfig" leaves out, so
     * the suffix belongs in the string.
     */
    @config("logConfig")
    LogConfig getLogConfig();

    @config("arms")
    ArmsConfig getArmsConfig();

    @config("sdkDomain")
    SdkDomainConfig getSdkDomainConfig();

    @config("flyingKeySendBack")
    FlyingKeySendBackConfig getFlyingKeySendBackConfig();

    @config("webview")
    WebViewConfig getWebViewConfig();

    /**
     * Key and method name differ here: the section is "flyingPurchasePerf", while the getter and
     * entity say Pay.
     */
    @config("flyingPurchasePerf")
    FlyingPayPerfConfig getFlyingPayPerfConfig();

    @config("sdkShuShu")
    SdkShuShuConfig getSdkShuShuConfig();

    @config("gameShuShu")
    GameShuShuConfig getGameShuShuConfig();

    /**
     * The bare key "flying" yields FlyingAdLogConfig. The other flying-prefixed keys are separate
     * sections with their own entities.
     */
    @config("flying")
    FlyingAdLogConfig getFlyingAdLogConfig();

    @config("adjust")
    AdjustLogConfig getAdjustLogConfig();

    @config("agent")
    AgentConfig getAgentConfig();

    /**
     * The key carries a Plug suffix that the getter name drops, and the next key does the same.
     */
    @config("aiHelpPlug")
    AihelpConfig getAihelpConfig();

    @config("qiyuHelperPlug")
    QiyuHelperConfig getQiyuHelperConfig();

    @config("silentLogin")
    SilentLoginConfig getSilentLoginConfig();

    @config("paymentWay")
    PaymentWayConfig getPaymentWayConfig();

    @config("subscribeEmail")
    SubscribeEmailConfig getSubscribeEmailConfig();

    /**
     * Key "officialAd" is read by a getter named getOfficialSeaAdConfig; the extra Sea exists only
     * in the method name.
     */
    @config("officialAd")
    OfficialAdConfig getOfficialSeaAdConfig();

    @config("bindPhone")
    BindPhoneConfig getBindPhoneConfig();

    @config("customerService")
    CustomerServiceConfig getCustomerServiceConfig();

    @config("community")
    CommunityConfig getCommunityConfig();

    @config("privacy")
    PrivacyConfig getPrivacyConfig();

    @config("googleServices")
    GoogleServicesConfig getGoogleServicesConfig();

    @config("birthyear")
    BirthyearConfig getBirthyearConfig();

    /**
     * Key "storePlug" has a lower-case l, while the getter and entity spell it PLug.
     */
    @config("storePlug")
    StorePLugConfig getStorePLugConfig();

    @config("epicGame")
    EpicGameConfig getEpicGameConfig();

    @config("account")
    AccountConfig getAccountConfig();

    @config("aptoidePay")
    AptoidePayConfig getAptoidePayConfig();

    @config("audio")
    AudioConfig getAudioConfig();

    @config("onestorePay")
    OneStorePayConfig getOneStorePayConfig();

    @config("gme")
    GmeConfig getGmeConfig();

    /**
     * Unlike every other key here, "IPResolution" starts with capitals, so keep the string exactly
     * as written.
     */
    @config("IPResolution")
    IPResolutionConfig getIPResolutionConfig();

    /**
     * The section key is just "cmp"; the Europe prefix appears only in the entity and getter
     * names.
     */
    @config("cmp")
    EuropeCmpConfig getEuropeCmpConfig();

    @config("yidunRisk")
    YidunRiskConfig getYidunRiskConfig();

    @config("mainlandIntercept")
    MainlandInterceptConfig getMainlandInterceptConfig();

    @config("event")
    EventConfig getEventConfig();

    @config("aliLog")
    AliLogConfig getAliLogConfig();

    @config("firebase")
    FirebaseConfig getFirebaseConfig();

    @config("appsflyer")
    AppsflyerConfig getAppsflyerConfig();

    @config("cloudTranslate")
    CloudTranslateConfig getCloudTranslateConfig();

    @config("localization")
    LocalizationConfig getLocalizationConfig();

    @config("marketing")
    MarketingConfig getMarketingConfig();

    @config("naver")
    NaverConfig getNaverConfig();

    @config("googlePlayPay")
    GooglePlayPayConfig getGooglePlayPayConfig();

    /**
     * This is a separate section from "IPResolution" above, with its own key and entity.
     */
    @config("ipDetector")
    IpDetectorConfig getIpDetectorConfig();

    @config("serviceEnv")
    ServiceEnvConfig getServiceEnvConfig();

    /**
     * Key "viConfig" shares no word with its getter or entity class, so a search by name alone
     * will miss it.
     */
    @config("viConfig")
    GzoneEntityConfig getGzoneEntityConfig();

    /**
     * Key "tsPlatform" likewise shares nothing with the long getter name it backs.
     */
    @config("tsPlatform")
    SdkIntegrationDetectorPlatformConfig getSdkIntegrationDetectorPlatformConfig();

    @config("backupDomains")
    BackupDomainsConfig getBackupDomainsConfig();
}
