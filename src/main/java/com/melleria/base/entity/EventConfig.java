/*
 * Holds event-reporting settings: a real-time switch, a batch threshold, block and limit
 * event-name lists, a log switch and a launch interval. The constructor gives three fields a
 * default of "0"; the switch and both lists start as null.
 */
package com.melleria.base.entity;

import java.util.List;

//事件上报配置
public class EventConfig {

    private String realTimeReportSwitch;//是否开启事件实时上报的功能
    private String limitTimes;//几个事件后上报事件
    /**
     * The setter keeps the caller's list reference as it is. Later changes to that list therefore
     * show through getBlockEvents, and the same holds for limitEvents.
     */
    private List<String> blockEvents;//被拦截的事件(不识别)
    private List<String> limitEvents;//发送过去再拦截的事件(可识别，不生成)
    private String enableLog;//是否开启统计日志

    private String launchInterval;//激活间隔

    public List<String> getBlockEvents() {
        return blockEvents;
    }

    public void setBlockEvents(List<String> blockEvents) {
        this.blockEvents = blockEvents;
    }

    public List<String> getLimitEvents() {
        return limitEvents;
    }

    public void setLimitEvents(List<String> limitEvents) {
        this.limitEvents = limitEvents;
    }

    public String getRealTimeReportSwitch() {
        return realTimeReportSwitch;
    }

    public void setRealTimeReportSwitch(String realTimeReportSwitch) {
        this.realTimeReportSwitch = realTimeReportSwitch;
    }

    /**
     * Sets limitTimes, launchInterval and enableLog to "0", so their getters return text rather
     * than null before any setter runs.
     */
    public EventConfig(){
        this.limitTimes = "0";
        this.launchInterval = "0";
        this.enableLog = "0";
    }

    public String getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(String limitTimes) {
        this.limitTimes = limitTimes;
    }

    public String getLaunchInterval() {
        return launchInterval;
    }

    public void setLaunchInterval(String launchInterval) {
        this.launchInterval = launchInterval;
    }

    public String getEnableLog() {
        return enableLog;
    }

    public void setEnableLog(String enableLog) {
        this.enableLog = enableLog;
    }
}
