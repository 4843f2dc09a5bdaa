/*
 * Holds privacy-agreement popup settings as strings: the agreement URL, switches for refusal,
 * audit mode and the SDK's local popup, and the languages to check.
 */
package com.melleria.base.entity;

//隐私协议弹窗的一些配置
public class PrivacyConfig {
    private String htmlUrl;//隐私协议的URL

    /**
     * The switch values are plain text with no default, so each is null until its setter runs.
     */
    private String refuseSwitch;//是否开启拒绝
    private String isAuditSwitch;//是否是开启审核模式

    private String showLocalSwitch;//是否显示本地隐私协议弹窗  SDK本地弹窗的开关

    // 隐私协议语言配置，支持多个语言，多个简写需要用英文逗号分隔
    private String checkLanguage;

    public String getIsAuditSwitch() {
        return isAuditSwitch;
    }

    public void setIsAuditSwitch(String isAuditSwitch) {
        this.isAuditSwitch = isAuditSwitch;
    }

    public String getShowLocalSwitch() {
        return showLocalSwitch;
    }

    public void setShowLocalSwitch(String showLocalSwitch) {
        this.showLocalSwitch = showLocalSwitch;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getRefuseSwitch() {
        return refuseSwitch;
    }

    public void setRefuseSwitch(String refuseSwitch) {
        this.refuseSwitch = refuseSwitch;
    }

    /**
     * Returns the comma-joined text exactly as stored; a value such as "en,fr" stays one string,
     * because this class does not split it.
     */
    public String getCheckLanguage() {
        return checkLanguage;
    }

    public void setCheckLanguage(String checkLanguage) {
        this.checkLanguage = checkLanguage;
    }
}
