/*
 * Keeps two parallel sets of analytics settings: switch, app id and URL for SDK logs, and the same
 * three for game logs. A separate enableLog flag sits beside them. All values are raw strings with
 * no defaults or parsing, so callers decide how to read a null switch.
 */
package com.melleria.base.entity;

public class ThinkingDataConfig {
    /**
     * sdk日志开关
     */
    private String sdkOpenSwitch;
    /**
     * sdk日志appId
     */
    private String sdkAppId;
    /**
     * sdk日志上报路径
     */
    private String sdkUrl;
    /**
     * 游戏日志开关
     */
    private String gameOpenSwitch;

    /**
     * The game-side counterpart of sdkAppId, stored separately so the two log streams can report
     * under different ids.
     */
    private String gameAppId;

    /**
     * Game-side report URL, separate from sdkUrl; the two may be equal or differ.
     */
    private String gameUrl;

    /**
     * A free-standing switch string not tied to either stream by any code here; callers interpret
     * it.
     */
    private String enableLog;

    public String getSdkOpenSwitch() {
        return sdkOpenSwitch;
    }

    public void setSdkOpenSwitch(String sdkOpenSwitch) {
        this.sdkOpenSwitch = sdkOpenSwitch;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public void setSdkAppId(String sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public String getSdkUrl() {
        return sdkUrl;
    }

    public void setSdkUrl(String sdkUrl) {
        this.sdkUrl = sdkUrl;
    }

    public String getGameOpenSwitch() {
        return gameOpenSwitch;
    }

    public void setGameOpenSwitch(String gameOpenSwitch) {
        this.gameOpenSwitch = gameOpenSwitch;
    }

    public String getGameAppId() {
        return gameAppId;
    }

    public void setGameAppId(String gameAppId) {
        this.gameAppId = gameAppId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getEnableLog() {
        return enableLog;
    }

    public void setEnableLog(String enableLog) {
        this.enableLog = enableLog;
    }
}
