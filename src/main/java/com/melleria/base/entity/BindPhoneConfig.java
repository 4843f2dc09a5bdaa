/*
 * Holds the phone-binding switch and its URL as strings, which simple accessors store and return
 * unchanged.
 */
package com.melleria.base.entity;

//绑定电话的一些配置
public class BindPhoneConfig {
    private String openSwitch;//是否开启了绑定电话
    private String url;//绑定电话的地址

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
