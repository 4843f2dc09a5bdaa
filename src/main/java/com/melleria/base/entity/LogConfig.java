/*
 * Holds three logging strings: whether to print to logcat, a simple-mode flag and a proxy address.
 * Plain accessors store and return them as given.
 */
package com.melleria.base.entity;

public class LogConfig {
    private String showLogcat;//是否打印这部分日志
    private String simpleMode;//简单模式
    /**
     * Kept as free text; the class does not check that it has a host or port form.
     */
    private String proxyAddress;//代理地址

    public String getShowLogcat() {
        return showLogcat;
    }

    public void setShowLogcat(String showLogcat) {
        this.showLogcat = showLogcat;
    }

    public String getSimpleMode() {
        return simpleMode;
    }

    public void setSimpleMode(String simpleMode) {
        this.simpleMode = simpleMode;
    }

    public String getProxyAddress() {
        return proxyAddress;
    }

    public void setProxyAddress(String proxyAddress) {
        this.proxyAddress = proxyAddress;
    }
}
