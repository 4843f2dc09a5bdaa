/*
 * Groups three string settings for Arms performance monitoring: an on/off switch, a config address
 * and an app id. The accessors store and return each value unchanged.
 */
package com.melleria.base.entity;

//阿里Arms性能监控的一些配置
public class ArmsConfig {

    /**
     * Plain text with no default; it is null until setOpenSwitch runs.
     */
    private String openSwitch;//是否开启性能监控
    private String configAddress;//读取配置的地址
    private String appId;//appId

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getConfigAddress() {
        return configAddress;
    }

    public void setConfigAddress(String configAddress) {
        this.configAddress = configAddress;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
