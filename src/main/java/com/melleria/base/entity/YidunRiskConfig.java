/*
 * Holds the settings for risk checks and device-info reporting. These are a risk switch, product
 * and business ids, a request timeout, a device-report switch, a report server type and a report
 * URL. Every value is a raw string with no defaults, so flags such as "1"/"0" and the timeout must
 * be parsed by callers. toString lists all fields for logging.
 */
package com.melleria.base.entity;

public class YidunRiskConfig {


    private String riskSwitch;      // 风险开关  1开 0关
    /**
     * Stored as given; not checked for null or format.
     */
    private String productId;
    private String riskGameKey;     // 游戏风险类别
    private String riskBusinessId;  // 游戏风险businessId
    private String deviceBusinessId;// 设备风险businessId
    /**
     * Kept as text, so the unit and numeric form are up to the caller that parses it.
     */
    private String safeCommOutTime; // Yidun 请求超时时间
    private String deviceSwitch;    // 设备信息上报 1开启 0 关闭
    private String serverType;      // 上报服务方  1易盾 2自建
    private String reportUrl;       // 设备信息上报url


    public String getRiskSwitch() {
        return riskSwitch;
    }

    public void setRiskSwitch(String riskSwitch) {
        this.riskSwitch = riskSwitch;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRiskGameKey() {
        return riskGameKey;
    }

    public void setRiskGameKey(String riskGameKey) {
        this.riskGameKey = riskGameKey;
    }

    public String getRiskBusinessId() {
        return riskBusinessId;
    }

    public void setRiskBusinessId(String riskBusinessId) {
        this.riskBusinessId = riskBusinessId;
    }

    public String getDeviceBusinessId() {
        return deviceBusinessId;
    }

    public void setDeviceBusinessId(String deviceBusinessId) {
        this.deviceBusinessId = deviceBusinessId;
    }

    public String getSafeCommOutTime() {
        return safeCommOutTime;
    }

    public void setSafeCommOutTime(String safeCommOutTime) {
        this.safeCommOutTime = safeCommOutTime;
    }

    public String getDeviceSwitch() {
        return deviceSwitch;
    }

    public void setDeviceSwitch(String deviceSwitch) {
        this.deviceSwitch = deviceSwitch;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    /**
     * Prints all nine fields in order, each in single quotes. A null field appears as 'null', and
     * the ids and report URL are printed in full.
     */
    @Override
    public String toString() {
        return "YidunRiskConfig{" +
                "riskSwitch='" + riskSwitch + '\'' +
                ", productId='" + productId + '\'' +
                ", riskGameKey='" + riskGameKey + '\'' +
                ", riskBusinessId='" + riskBusinessId + '\'' +
                ", deviceBusinessId='" + deviceBusinessId + '\'' +
                ", safeCommOutTime='" + safeCommOutTime + '\'' +
                ", deviceSwitch='" + deviceSwitch + '\'' +
                ", serverType='" + serverType + '\'' +
                ", reportUrl='" + reportUrl + '\'' +
                '}';
    }
}
