/*
 * Holds the event-report settings as text: switch, report address, app id and time zone. All four
 * are Strings, so even the switch needs comparing by the caller.
 */
package com.melleria.base.entity;

//游戏数数配置
public class GameShuShuConfig {
    private String openSwitch;//功能开关
    private String url;//上报地址
    private String appId;
    private String timeZone;//时区

    public String getOpenSwitch() {
        return openSwitch;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public String getTimeZone() {
        return timeZone;
    }
}
