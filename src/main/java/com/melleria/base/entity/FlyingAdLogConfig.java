/*
 * Holds FlyingAdLog settings for ad tracking and reporting: an on switch, the ironsource request
 * URL and a secret key. All three are kept as strings with no checks.
 */
package com.melleria.base.entity;

//FlyingAdLog的一些配置
public class FlyingAdLogConfig {
    private String openSwitch;//是否开启广告的追踪和上报
    private String ironsourceUrl;//请求is的url
    /**
     * Returned exactly as stored; this class does not transform it.
     */
    private String secretKey;//密钥

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getIronsourceUrl() {
        return ironsourceUrl;
    }

    public void setIronsourceUrl(String ironsourceUrl) {
        this.ironsourceUrl = ironsourceUrl;
    }
}
