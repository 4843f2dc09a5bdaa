/*
 * Holds the SDK's addresses as plain text: the business host for login, the multi-language config
 * address, the region query address and the logo address, each returned unchanged.
 */
package com.melleria.base.entity;

//SDK域名配置
public class SdkDomainConfig {
    private String loginUrl;//业务域名
    private String languageUrl;//多语言配置地址
    private String prophetUrl;//地区查询地址
    private String sdkLogosUrl;

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getLanguageUrl() {
        return languageUrl;
    }

    public String getProphetUrl() {
        return prophetUrl;
    }

    public String getSdkLogosUrl() {
        return sdkLogosUrl;
    }
}
