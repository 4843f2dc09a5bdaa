package com.melleria.sdk.plug.pay.data;

import android.os.Bundle;

/**
 * A message of the pay flow on MBus, taken by GooglePlayPay.onEvent. The action type says what it
 * asks for: "1" place the Play purchase, "2" consume an out-of-app purchase, "4" hand a result to
 * the game (status "1" paid, anything else a failure with that status and message).
 */
public class PayCommunicateDataBean {
    private String actionType;
    private String status;
    private String message;
    private String params;
    private Bundle dataBundle;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public Bundle getDataBundle() {
        return dataBundle;
    }

    public void setDataBundle(Bundle dataBundle) {
        this.dataBundle = dataBundle;
    }
}
