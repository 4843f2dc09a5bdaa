package com.melleria.sdk.bean;

/**
 * 全局通知, posted on MBus; data is JSON text.
 */
public class GlobalNotifyBean {

    private String cType;
    private String data;

    public void setcType(String cType) {
        this.cType = cType;
    }

    public void setData(String data) {
        this.data = data;
    }
}
