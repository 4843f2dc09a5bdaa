/*
 * Carries one device's identifiers and network facts as text: hardware and system ids, OS version,
 * terminal info, IPv4 and IPv6 addresses, an AppsFlyer id, the advertising id and an SDK uuid.
 * Each field has a plain getter and setter with no checks, so an unset field reads as null and a
 * setter simply overwrites the old value, including with null or empty text.
 */
package com.melleria.sdk.bean;

/**
 * 设备信息, gathered once by DeviceAccessPlugin and kept by SdkConfigManager.
 */
public class DeviceInfoBean {

    private String mac;
    private String serialNo;
    private String androidId;
    private String osVer;
    /**
     * terminInfo keeps this spelling in the field, getter and setter alike, so renaming it means
     * changing all three.
     */
    private String terminInfo;
    /**
     * Each address family has its own field, so filling one leaves the other as it was.
     */
    private String ipv4;
    private String ipv6;
    private String appsFlyerId;
    private String gaid;
    private String ltUuid;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getTerminInfo() {
        return terminInfo;
    }

    public void setTerminInfo(String terminInfo) {
        this.terminInfo = terminInfo;
    }

    public String getIpv4() {
        return ipv4;
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    public String getIpv6() {
        return ipv6;
    }

    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }

    public String getAppsFlyerId() {
        return appsFlyerId;
    }

    public void setAppsFlyerId(String appsFlyerId) {
        this.appsFlyerId = appsFlyerId;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getLtUuid() {
        return ltUuid;
    }

    public void setLtUuid(String ltUuid) {
        this.ltUuid = ltUuid;
    }
}
