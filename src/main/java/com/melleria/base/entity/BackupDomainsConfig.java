/*
 * Keeps backup-domain settings as strings: a feature switch plus two domain lists, one for
 * fetching SDK config and one for business use.
 */
package com.melleria.base.entity;

//备用域名配置
public class BackupDomainsConfig {
    private String openSwitch;//功能开关
    /**
     * This class never splits the value, so an input such as "x#y" is stored and returned as one
     * string.
     */
    private String sdkConfigBackupDomains;//sdk所需配置获取备用域名,以#分割
    private String businessBackupDomains;//业务所需备用域名

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getSdkConfigBackupDomains() {
        return sdkConfigBackupDomains;
    }

    public void setSdkConfigBackupDomains(String sdkConfigBackupDomains) {
        this.sdkConfigBackupDomains = sdkConfigBackupDomains;
    }

    public String getBusinessBackupDomains() {
        return businessBackupDomains;
    }

    public void setBusinessBackupDomains(String businessBackupDomains) {
        this.businessBackupDomains = businessBackupDomains;
    }
}
