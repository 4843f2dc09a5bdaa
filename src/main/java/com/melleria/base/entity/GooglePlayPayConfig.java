/*
 * Holds Google Play billing settings: the order complement count, the purchase wait time and a
 * personalization switch. All three are kept as strings even though each holds an int.
 */
package com.melleria.base.entity;

public class GooglePlayPayConfig {
    private String orderComplementTimes;//订单补充次数 int
    private String payWaitTime;//购买结果等待时长   int
    /**
     * Stored as raw text, so "1" and " 1" are different values; this class trims and parses
     * nothing.
     */
    private String openPersonalizationSwitch;//发起购买时enablePendingPurchases是否进行个人化配置  int 1:开,其他:不开

    public String getOrderComplementTimes() {
        return orderComplementTimes;
    }

    public void setOrderComplementTimes(String orderComplementTimes) {
        this.orderComplementTimes = orderComplementTimes;
    }

    public String getPayWaitTime() {
        return payWaitTime;
    }

    public void setPayWaitTime(String payWaitTime) {
        this.payWaitTime = payWaitTime;
    }

    public String getOpenPersonalizationSwitch() {
        return openPersonalizationSwitch;
    }

    public void setOpenPersonalizationSwitch(String openPersonalizationSwitch) {
        this.openPersonalizationSwitch = openPersonalizationSwitch;
    }
}
