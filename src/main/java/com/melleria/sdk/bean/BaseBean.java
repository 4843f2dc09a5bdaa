package com.melleria.sdk.bean;

/**
 * Server reply envelope of the pay calls: status, message and the AES text in data.
 */
public class BaseBean {

    private String status;
    private String message;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
