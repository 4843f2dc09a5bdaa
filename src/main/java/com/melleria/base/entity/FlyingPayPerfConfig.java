/*
 * Holds the payment-check settings as text: a switch, a secret key and the check address, each
 * returned as stored.
 */
package com.melleria.base.entity;

//支付校验配置
public class FlyingPayPerfConfig {
    private String openSwitch;//功能开关
    private String secretKey;
    private String checkUrl;//校验地址

    public String getOpenSwitch() {
        return openSwitch;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getCheckUrl() {
        return checkUrl;
    }
}
