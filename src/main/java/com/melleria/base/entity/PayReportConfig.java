/*
 * Wraps one string switch for reporting the payment cycle, with a plain getter and setter.
 */
package com.melleria.base.entity;

//支付上报的一些配置
public class PayReportConfig {
    private String reportMailSwitch;//是否开启支付cycle的上报

    public String getReportMailSwitch() {
        return reportMailSwitch;
    }

    public void setReportMailSwitch(String reportMailSwitch) {
        this.reportMailSwitch = reportMailSwitch;
    }
}
