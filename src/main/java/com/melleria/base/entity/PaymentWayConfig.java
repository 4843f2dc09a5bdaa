/*
 * Holds payment-method settings as strings: a switch, excluded countries, a web store URL and a
 * separate US web store URL. Each is stored and returned unchanged.
 */
package com.melleria.base.entity;

//支付方式的一些配置
public class PaymentWayConfig {
    private String openSwitch;
    /**
     * Kept as one string, not a list; this class does not split or normalize country codes.
     */
    private String excludedCountries;//屏蔽国家
    private String storeWebUrl;//google play的网页版地址
    /**
     * Separate from storeWebUrl; nothing here falls back from one to the other when a value is
     * null.
     */
    private String usStoreWebUrl;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getExcludedCountries() {
        return excludedCountries;
    }

    public void setExcludedCountries(String excludedCountries) {
        this.excludedCountries = excludedCountries;
    }

    public String getStoreWebUrl() {
        return storeWebUrl;
    }

    public void setStoreWebUrl(String storeWebUrl) {
        this.storeWebUrl = storeWebUrl;
    }

    public String getUsStoreWebUrl() {
        return usStoreWebUrl;
    }

    public void setUsStoreWebUrl(String usStoreWebUrl) {
        this.usStoreWebUrl = usStoreWebUrl;
    }
}
