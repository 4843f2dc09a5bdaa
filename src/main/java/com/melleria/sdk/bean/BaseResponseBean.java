package com.melleria.sdk.bean;

/**
 * Server reply envelope of the login/bind calls: status, message and the AES text of the data.
 */
public class BaseResponseBean {

    private String status;
    private String message;
    private String encryptedData;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getEncryptedData() {
        return encryptedData;
    }
}
