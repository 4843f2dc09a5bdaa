/*
 * An immutable, serializable pair naming an AI account and a request id, used to stop a streamed
 * AI call. isValid accepts only when both are set.
 */
package com.qiyukf.nimlib.sdk.ai.params;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 停止AI模型流式调用的参数：AI账号与调用时的请求id
 */
public class NIMAIModelStreamCallStopParams implements Serializable {
    private final String accountId;
    private final String requestId;

    public NIMAIModelStreamCallStopParams(String accountId, String requestId) {
        this.accountId = accountId;
        this.requestId = requestId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isValid() {
        // False if either value is null or "", e.g. a request id of "" fails even with an account
        // set.
        return !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(requestId);
    }
}
