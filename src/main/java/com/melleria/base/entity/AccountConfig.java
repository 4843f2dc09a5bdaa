/*
 * Holds three string settings used for account destruction: the destroy endpoint, a corporate name
 * and a cancel-destroy URL. Each has a plain getter and setter with no checks or defaults.
 */
package com.melleria.base.entity;

//用于销毁账号的配置
public class AccountConfig {
    //接口地址
    private String destroyAccountUrl;
    //公司名
    private String corporateName;
    /**
     * A URL string with no default; it stays null until setCancelDestroyUrl runs.
     */
    private String cancelDestroyUrl;

    public String getDestroyAccountUrl() {
        return destroyAccountUrl;
    }

    public void setDestroyAccountUrl(String destroyAccountUrl) {
        this.destroyAccountUrl = destroyAccountUrl;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }
    public String getCancelDestroyUrl() {
        return cancelDestroyUrl;
    }

    public void setCancelDestroyUrl(String cancelDestroyUrl) {
        this.cancelDestroyUrl = cancelDestroyUrl;
    }
}
