/*
 * Holds voice settings as nine strings: switches for voice and real-time speech recognition, an
 * app id, translation and upload URLs, and auth URLs with TTL values for initialization and for
 * rooms. The accessors only store and return values, and toString renders every field.
 */
package com.melleria.base.entity;

public class GmeConfig {
    private String openSwitch;//是否开启语音
    private String appId;//游戏appId
    /**
     * Independent of openSwitch; the class does not tie the two together, so this one can be set
     * while voice is off.
     */
    private String realTimeASRSwitch;//是否开启实时语音翻译
    private String translationUrl;//语音转换的平台的地址
    private String uploadUrl;//腾讯地址
    /**
     * Paired with initializeAuthTTL, as roomAuthUrl is paired with roomAuthTTL; the class does not
     * require both members of a pair to be set.
     */
    private String initializeAuthUrl;
    private String roomAuthUrl;
    /**
     * The TTLs are strings, not numbers, and nothing here parses them, so a value such as "3600"
     * stays text.
     */
    private String initializeAuthTTL;
    private String roomAuthTTL;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRealTimeASRSwitch() {
        return realTimeASRSwitch;
    }

    public void setRealTimeASRSwitch(String realTimeASRSwitch) {
        this.realTimeASRSwitch = realTimeASRSwitch;
    }

    public String getTranslationUrl() {
        return translationUrl;
    }

    public void setTranslationUrl(String translationUrl) {
        this.translationUrl = translationUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getInitializeAuthUrl() {
        return initializeAuthUrl;
    }

    public void setInitializeAuthUrl(String initializeAuthUrl) {
        this.initializeAuthUrl = initializeAuthUrl;
    }

    public String getRoomAuthUrl() {
        return roomAuthUrl;
    }

    public void setRoomAuthUrl(String roomAuthUrl) {
        this.roomAuthUrl = roomAuthUrl;
    }

    public String getInitializeAuthTTL() {
        return initializeAuthTTL;
    }

    public void setInitializeAuthTTL(String initializeAuthTTL) {
        this.initializeAuthTTL = initializeAuthTTL;
    }

    public String getRoomAuthTTL() {
        return roomAuthTTL;
    }

    public void setRoomAuthTTL(String roomAuthTTL) {
        this.roomAuthTTL = roomAuthTTL;
    }

    /**
     * Quotes each value, so an unset field prints as 'null'; for example, the output shows
     * appId='null' when setAppId was never called.
     */
    @Override
    public String toString() {
        return "GmeConfig{" +
                "openSwitch='" + openSwitch + '\'' +
                ", appId='" + appId + '\'' +
                ", realTimeASRSwitch='" + realTimeASRSwitch + '\'' +
                ", translationUrl='" + translationUrl + '\'' +
                ", uploadUrl='" + uploadUrl + '\'' +
                ", initializeAuthUrl='" + initializeAuthUrl + '\'' +
                ", roomAuthUrl='" + roomAuthUrl + '\'' +
                ", initializeAuthTTL='" + initializeAuthTTL + '\'' +
                ", roomAuthTTL='" + roomAuthTTL + '\'' +
                '}';
    }
}
