/*
 * Carries AppsFlyer settings as raw strings that are set and read through plain accessors. Nothing
 * here parses, checks or defaults them, so each stays null until its setter runs.
 */
package com.melleria.base.entity;

//appsflyer的一些配置
public class AppsflyerConfig {
    private String authKey;
    /**
     * Stored as a String rather than a boolean, and this class never interprets its text.
     */
    private String isSandbox;
    private String reportToShushuSwitch;//是否上报数据到数数平台

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getIsSandbox() {
        return isSandbox;
    }

    public void setIsSandbox(String isSandbox) {
        this.isSandbox = isSandbox;
    }
    public String getReportToShushuSwitch() {
        return reportToShushuSwitch;
    }

    public void setReportToShushuSwitch(String reportToShushuSwitch) {
        this.reportToShushuSwitch = reportToShushuSwitch;
    }
}
