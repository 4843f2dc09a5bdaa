/*
 * Holds Firebase settings as strings: a push-bind URL, the FCM switch and a flag for reporting to
 * the Shushu platform. Each is stored and returned by plain accessors with no default.
 */
package com.melleria.base.entity;

//firebase的一些配置
public class FirebaseConfig {
    /**
     * A URL string with no default; it is null until setPushBindUrl runs.
     */
    private String pushBindUrl;
    private String fcmSwitch;//firebase的开关
    private String reportToShushuSwitch;//是否上报数据到数数平台

    public String getPushBindUrl() {
        return pushBindUrl;
    }

    public void setPushBindUrl(String pushBindUrl) {
        this.pushBindUrl = pushBindUrl;
    }

    public String getFcmSwitch() {
        return fcmSwitch;
    }

    public void setFcmSwitch(String fcmSwitch) {
        this.fcmSwitch = fcmSwitch;
    }

    public String getReportToShushuSwitch() {
        return reportToShushuSwitch;
    }

    public void setReportToShushuSwitch(String reportToShushuSwitch) {
        this.reportToShushuSwitch = reportToShushuSwitch;
    }
}
