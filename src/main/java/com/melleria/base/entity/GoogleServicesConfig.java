/*
 * Wraps one string switch for the SDK's Google Play services version check; toString prints it in
 * quotes, for example openSwitch='1'.
 */
package com.melleria.base.entity;

/**
 * 谷歌服务相关配置
 */
public class GoogleServicesConfig {
    //sdk检查服务是否完善（google play service version）的开关
    private String openSwitch;//1开 其它关

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    @Override
    public String toString() {
        return "GoogleServicesConfig{" +
                "openSwitch='" + openSwitch + '\'' +
                '}';
    }
}
