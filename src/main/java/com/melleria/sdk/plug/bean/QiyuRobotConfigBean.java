package com.melleria.sdk.plug.bean;

/**
 * One language's entry of the customer-service robot config: {"robotId":"...","faqGroupId":"..."} (Gson).
 */
public class QiyuRobotConfigBean {

    private String robotId;
    private String faqGroupId;

    public String getRobotId() {
        return robotId;
    }

    public String getFaqGroupId() {
        return faqGroupId;
    }
}
