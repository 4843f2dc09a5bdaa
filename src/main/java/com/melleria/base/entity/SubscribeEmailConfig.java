/*
 * Keeps the switch and URL for email subscription as raw strings; no defaults, parsing or checks
 * are applied, so both may be null.
 */
package com.melleria.base.entity;

/**
 * 邮箱订阅
 */
public class SubscribeEmailConfig {
    private String openSwitch;
    private String url;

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
