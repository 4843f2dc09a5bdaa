package com.melleria.sdk.env;

import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.entity.SdkDomainConfig;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.plug.PlugRouter;

/**
 * 业务域名: the test addresses while the test environment is on, else the "sdkDomain" config's
 * loginUrl (login and pay share one host), else the company's default address.
 */
public class UrlManager {

    public static String getLoginDomain() {
        if (EnvStatesManager.getInstance().isOnTestEnv()) {
            return EnvStatesManager.getInstance().getTestLoginUrl();
        }
        return getConfigDomain("getLoginDefaultUrl");
    }

    public static String getPayDomain() {
        if (EnvStatesManager.getInstance().isOnTestEnv()) {
            return EnvStatesManager.getInstance().getTestPayUrl();
        }
        return getConfigDomain("getPayDefaultUrl");
    }

    /**
     * 网页充值地址 of the country (lower-case code)
     */
    public static String getStoreWebUrl(String countryCode) {
        return EnvStatesManager.getInstance().getStoreWebUrl(countryCode);
    }

    private static String getConfigDomain(String defaultUrlFunc) {
        IConfig configInfo = ConfigService.getService().getConfigInfo();
        SdkDomainConfig sdkDomainConfig = configInfo == null ? null : configInfo.getSdkDomainConfig();
        if (sdkDomainConfig != null && !PreCheck.isAnyBlankOrNull(sdkDomainConfig.getLoginUrl())) {
            return sdkDomainConfig.getLoginUrl();
        }
        return (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", defaultUrlFunc);
    }
}
