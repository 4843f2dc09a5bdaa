/*
 * Holds the EU CMP popup settings as four strings, and toString renders all four. The accessors
 * store and return values without checks.
 */
package com.melleria.base.entity;

/**
 * 欧盟cmp弹窗的一些配置
 */

public class EuropeCmpConfig {
    /**
     * 1：代表开启cmp弹窗
     * 0或其他值：代表不进行操作
     */
    private String openSwitch;
    /**
     * cmp使用了iphelperos的服务
     */
    private String iphelperosDomain;
    /**
     * A plain string that stays null until setCodeId runs; toString shows it in quotes.
     */
    private String codeId;
    private String domain;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getIphelperosDomain() {
        return iphelperosDomain;
    }

    public void setIphelperosDomain(String iphelperosDomain) {
        this.iphelperosDomain = iphelperosDomain;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Wraps every field in single quotes, so an unset field shows as 'null'. For example, with
     * only openSwitch set to "1", the output contains openSwitch='1', codeId='null'.
     */
    @Override
    public String toString() {
        return "EuropeCmpConfig{" +
                "openSwitch='" + openSwitch + '\'' +
                ", iphelperosDomain='" + iphelperosDomain + '\'' +
                ", codeId='" + codeId + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }
}
