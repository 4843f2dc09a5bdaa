package com.melleria.sdk.plug.bean;

/**
 * One entry of the flying pay-optimisation search: report the purchase as eventName with price
 * when isCallback is "1".
 */
public class FlyingPayReportBean {
    private String isCallback;
    private String eventName;
    private String price;

    public String getIsCallback() {
        return isCallback;
    }

    public String getEventName() {
        return eventName;
    }

    public String getPrice() {
        return price;
    }
}
