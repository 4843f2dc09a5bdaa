/*
 * Holds settings for log uploads as plain strings: an on/off switch, a timer switch, an interval,
 * a threshold and a batch size. Only the two switches are turned into booleans here. Interval,
 * threshold and batch size are never parsed, so callers must convert them and handle bad text.
 */
package com.melleria.base.entity;

import com.melleria.base.utils.PreCheck;

public class SdkIntegrationDetectorPlatformConfig {
    private String openSwitch;

    /**
     * 通过定时轮询上报日志
     */
    private String timerSwitch;
    /**
     * 定时上报时长
     * 过定时上报才有效
     */
    private String interval;
    /**
     * 达到阈值时上报
     */
    private String threshold;
    /**
     * 每次上报的日志数量
     */
    private String batchSize;


    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getTimerSwitch() {
        return timerSwitch;
    }

    public void setTimerSwitch(String timerSwitch) {
        this.timerSwitch = timerSwitch;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(String batchSize) {
        this.batchSize = batchSize;
    }


    /**
     * The feature counts as on when openSwitch is blank (as PreCheck.isAnyBlank judges it) or is
     * exactly "1". So a missing value turns it on, while "0" or "true" turns it off.
     */
    public boolean isOpen(){
        return PreCheck.isAnyBlank(openSwitch) || "1".equals(openSwitch);
    }

    /**
     * Unlike isOpen, a missing timerSwitch means off. Only the exact string "1" returns true, so
     * null, "" and " 1" all give false.
     */
    public boolean isTimerOpen() {
        return "1".equals(timerSwitch);
    }
}
