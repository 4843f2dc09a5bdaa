/*
 * Carries report settings for one analytics endpoint: app id, URL, on/off switch, and three
 * triggers (threshold, timer and background), each kept as a string. Nothing here parses or checks
 * the values. Callers decide what "on" means and convert the numbers themselves.
 */
package com.melleria.base.entity;

public class SdkShuShuConfig {
    /**
     * Copied through as given; an empty or null id is not rejected here.
     */
    private String appId;
    /**
     * Raw string with no helper like isOpen, so callers must pick their own rule for null.
     */
    private String openSwitch;
    /**
     * Stored as given; nothing checks that it is a well-formed URL.
     */
    private String url;
    /**
     * Kept as text; only meaningful when thresholdSwitch enables the threshold trigger, and the
     * code here never links the two.
     */
    private String threshold;
    /**
     * 到达阈值是否上报
     */
    private String thresholdSwitch;
    /**
     * 是否定时上报
     */
    private String timerSwitch;

    /**
     * 程序进入后台 是否上报
     */
    private String backgroundSwitch;

    /**
     * 定时轮询事件上报间隔
     */
    private String flushInterval;

    /**
     * Kept as text; callers parse it, and a null or non-numeric value is not caught here.
     */
    private String batchSize;

    public String getTimerSwitch() {
        return timerSwitch;
    }

    public void setTimerSwitch(String timerSwitch) {
        this.timerSwitch = timerSwitch;
    }

    public String getBackgroundSwitch() {
        return backgroundSwitch;
    }

    public void setBackgroundSwitch(String backgroundSwitch) {
        this.backgroundSwitch = backgroundSwitch;
    }

    public String getThresholdSwitch() {
        return thresholdSwitch;
    }

    public void setThresholdSwitch(String thresholdSwitch) {
        this.thresholdSwitch = thresholdSwitch;
    }

    public String getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(String batchSize) {
        this.batchSize = batchSize;
    }

    public String getFlushInterval() {
        return flushInterval;
    }

    public void setFlushInterval(String flushInterval) {
        this.flushInterval = flushInterval;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
