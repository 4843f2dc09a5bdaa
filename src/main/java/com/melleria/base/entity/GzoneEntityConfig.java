/*
 * Holds gzone settings as nine strings: a switch, a privacy URL, the registration app key, secret
 * and timeout, and four registration URLs for the OTP table, the table, query and upload. The
 * accessors only store and return values, with no defaults or checks.
 */
package com.melleria.base.entity;

public class GzoneEntityConfig {
    private String openSwitch;//是否开启gzone的一些开关
    private String privacyUrl;
    private String registAppKey;
    private String registAppSecret;
    /**
     * A string even though it is a timeout; nothing here parses it or fixes its unit.
     */
    private String registTimeout;
    /**
     * Has its own accessor pair, neither of them deprecated, unlike registTableUrl.
     */
    private String otpRegistTableUrl;
    private String registTableUrl;
    private String registQueryUrl;
    private String registUploadUrl;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getRegistAppKey() {
        return registAppKey;
    }

    public void setRegistAppKey(String registAppKey) {
        this.registAppKey = registAppKey;
    }

    public String getRegistAppSecret() {
        return registAppSecret;
    }

    public void setRegistAppSecret(String registAppSecret) {
        this.registAppSecret = registAppSecret;
    }

    public String getRegistTimeout() {
        return registTimeout;
    }

    public void setRegistTimeout(String registTimeout) {
        this.registTimeout = registTimeout;
    }

    public void setOtpRegistTableUrl(String otpRegistTableUrl) {
        this.otpRegistTableUrl = otpRegistTableUrl;
    }

    public String getOtpRegistTableUrl() {
        return otpRegistTableUrl;
    }

    /**废弃 不要使用了
     */
    @Deprecated
    public String getRegistTableUrl() {
        // Still returns the stored value. Only this getter is deprecated, so setRegistTableUrl
        // takes values without a warning while reads raise one.
        return registTableUrl;
    }

    public void setRegistTableUrl(String registTableUrl) {
        this.registTableUrl = registTableUrl;
    }

    public String getRegistQueryUrl() {
        return registQueryUrl;
    }

    public void setRegistQueryUrl(String registQueryUrl) {
        this.registQueryUrl = registQueryUrl;
    }

    public String getRegistUploadUrl() {
        return registUploadUrl;
    }

    public void setRegistUploadUrl(String registUploadUrl) {
        this.registUploadUrl = registUploadUrl;
    }
}
