/*
 * Holds the IP check settings: separate text switches for IPv4 and IPv6, a main check address and
 * a backup one; this class never picks between them.
 */
package com.melleria.base.entity;

//IP检测配置
public class IpDetectorConfig {
    private String IPv4Switch;
    private String IPv6Switch;
    private String url;//检测地址
    private String backupUrl;//备用检测地址

    public String getIPv4Switch() {
        return IPv4Switch;
    }

    public String getIPv6Switch() {
        return IPv6Switch;
    }

    public String getUrl() {
        return url;
    }

    public String getBackupUrl() {
        return backupUrl;
    }
}
