/*
 * Holds settings for choosing base URLs: an on/off switch, a default master URL, and two string
 * fields of fallback domains. The fallback domains are one set for fetching SDK config and one for
 * business requests. Both are raw strings whose format is read elsewhere.
 */
package com.melleria.base.http;

/**
 * 备份域名实体类
 */
public class BackupDomainsModel {
    /**
     * 是否开启baseUrl 处理  默认开启
     */
    private String openSwitch = "1";
    /**
     * 默认的远程master配置
     */
    private String defaultMasterUrl;
    /**
     * SDK 配置 指向
     */
    private String sdkConfigBackupDomains;
    /**
     * SDK 业务域名指向
     */
    private String businessBackupDomains;


    public String getDefaultMasterUrl() {
        return defaultMasterUrl;
    }

    public void setDefaultMasterUrl(String defaultMasterUrl) {
        this.defaultMasterUrl = defaultMasterUrl;
    }

    /**
     * Returns "1" until a setter or a deserializer replaces it. Setting null gives back null, not
     * the default, so callers comparing to "1" treat null as off.
     */
    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getSdkConfigBackupDomains() {
        return sdkConfigBackupDomains;
    }

    /**
     * Stored as one raw string; it is not split into individual domains here.
     */
    public void setSdkConfigBackupDomains(String sdkConfigBackupDomains) {
        this.sdkConfigBackupDomains = sdkConfigBackupDomains;
    }

    public String getBusinessBackupDomains() {
        return businessBackupDomains;
    }

    /**
     * Also one raw string, kept apart from the config domains so business traffic can use another
     * fallback set.
     */
    public void setBusinessBackupDomains(String businessBackupDomains) {
        this.businessBackupDomains = businessBackupDomains;
    }

}
