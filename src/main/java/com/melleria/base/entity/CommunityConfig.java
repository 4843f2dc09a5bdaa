/*
 * Wraps one string switch for the community feature, with a plain getter and setter.
 */
package com.melleria.base.entity;

public class CommunityConfig {
    private String openSwitch;//是否开启了社区功能

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }
}
