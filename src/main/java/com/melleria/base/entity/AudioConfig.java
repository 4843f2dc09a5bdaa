/*
 * Holds five string settings for the audio upload platform: an on switch, upload and translation
 * URLs, and a key with its app id. Each accessor pair only stores and returns its value.
 */
package com.melleria.base.entity;

//audio上传平台的一些配置
public class AudioConfig {
    private String key;
    private String appId;
    private String openSwitch;//是否开启audio上传平台
    private String uploadUrl;//音频上传的地址
    /**
     * A URL string kept alongside uploadUrl, stored without checking; it is null until
     * setTranslationUrl runs.
     */
    private String translationUrl;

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

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
