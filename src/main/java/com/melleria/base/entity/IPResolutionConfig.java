/*
 * Holds the IP lookup settings as text: a switch, the lookup address and a key, each returned as
 * stored.
 */
package com.melleria.base.entity;

//IP解析配置
public class IPResolutionConfig {
    private String openSwitch;//功能开关
    private String url;//解析地址
    private String key;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }
}
