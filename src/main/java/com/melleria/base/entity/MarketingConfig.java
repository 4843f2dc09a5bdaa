/*
 * Wraps a single string flag for reporting marketing-tool data to the Shushu platform, with plain
 * accessors.
 */
package com.melleria.base.entity;

//营销工具的一些配置
public class MarketingConfig {
    private String reportToShushuSwitch;//是否上报数据到数数平台

    public String getReportToShushuSwitch() {
        return reportToShushuSwitch;
    }

    public void setReportToShushuSwitch(String reportToShushuSwitch) {
        this.reportToShushuSwitch = reportToShushuSwitch;
    }
}
