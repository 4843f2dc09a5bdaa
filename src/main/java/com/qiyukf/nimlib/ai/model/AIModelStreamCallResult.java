/*
 * Mutable holder for a streamed model-call result: code, account, request id, stream content, RAG
 * list and timestamp, each set through its own setter. The class has no constructor arguments, so
 * a fresh instance has code 0, null strings, null content and list, and timestamp 0. copy()
 * produces a new holder with the same field values, so callers can change one instance's scalar
 * fields without touching the other.
 */
package com.qiyukf.nimlib.ai.model;

import com.qiyukf.nimlib.sdk.ai.model.NIMAIModelStreamCallContent;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;

import java.util.List;

public final class AIModelStreamCallResult implements NIMAIModelStreamCallResult {
    /**
     * Defaults to 0, unlike AIModelCallResult, which starts at 200. Callers must set it
     * explicitly.
     */
    private int code;
    private NIMAIModelStreamCallContent content;
    private List<NIMAIRAGInfo> rags;
    private String accountId = null;
    private String requestId = null;
    private long timestamp = 0;

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult
    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult
    public final String getAccountId() {
        return this.accountId;
    }

    public final void setAccountId(String str) {
        this.accountId = str;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult
    public final String getRequestId() {
        return this.requestId;
    }

    public final void setRequestId(String str) {
        this.requestId = str;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult
    public final NIMAIModelStreamCallContent getContent() {
        return this.content;
    }

    public final void setContent(NIMAIModelStreamCallContent content) {
        this.content = content;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult
    public final List<NIMAIRAGInfo> getAIRAGs() {
        return this.rags;
    }

    public final void setAIRAGs(List<NIMAIRAGInfo> list) {
        this.rags = list;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult
    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final String toString() {
        // The label reads NIMAIModelStreamCallResultImpl, not the class name. It prints content
        // and RAG list through their own toString.
        return "NIMAIModelStreamCallResultImpl{code=" + this.code + ", accountId='" + this.accountId + "', requestId='" + this.requestId + "', content=" + this.content + ", aiRAGs=" + this.rags + ", timestamp=" + this.timestamp + "}";
    }

    /** Shallow copy: content and RAG list are shared with this instance. */
    public final AIModelStreamCallResult copy() {
        // Builds the copy by writing the private fields directly, which is allowed within the same
        // class. After this, calling setTimestamp or setCode on the copy leaves this instance
        // unchanged.
        AIModelStreamCallResult result = new AIModelStreamCallResult();
        result.code = this.code;
        result.accountId = this.accountId;
        result.requestId = this.requestId;
        result.content = this.content;
        result.rags = this.rags;
        result.timestamp = this.timestamp;
        return result;
    }
}
