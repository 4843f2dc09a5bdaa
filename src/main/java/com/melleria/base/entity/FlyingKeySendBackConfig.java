/*
 * Holds settings for the special-user account lookup request: a switch, a request key and the
 * search URL. Each is a string with a plain getter and setter and no default.
 */
package com.melleria.base.entity;

//特殊用户的一些配置
public class FlyingKeySendBackConfig {
    private String openSwitch;//是否开启请求查询账号接口
    private String secretKey;//请求密钥
    private String searchUrl;//地址

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }
}
