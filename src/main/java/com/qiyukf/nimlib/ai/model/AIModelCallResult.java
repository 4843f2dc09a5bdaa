/*
 * Holds the outcome of an AI model call: status code, account, request id, content, RAG list,
 * stream flag, stream status and timestamp. The four-argument constructor fills the core fields.
 * RAG list, stream flag, stream status and timestamp are filled afterwards through setters. Fields
 * never set keep their defaults: code 200, not a stream, status NONE, timestamp 0, and null
 * references.
 */
package com.qiyukf.nimlib.ai.model;

import com.qiyukf.nimlib.sdk.ai.enums.NIMAIModelStreamCallStatus;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult;

import java.util.List;

public final class AIModelCallResult implements NIMAIModelCallResult {
    /**
     * Has no initializer, so it stays null until setAIRAGs is called. getAIRAGs hands back this
     * same reference.
     */
    private List<NIMAIRAGInfo> aiRAGs;
    private NIMAIModelCallContent content;
    private String requestId;
    private String accountId = null;
    /**
     * Starts at 200, so a result from the no-argument constructor reports 200 unless the
     * four-argument constructor supplied another code.
     */
    private int code = 200;
    private boolean aiStream = false;
    /**
     * Defaults to NONE, matching aiStream being false. Stream callers set both through setAIStream
     * and setAIStreamStatus.
     */
    private NIMAIModelStreamCallStatus aiStreamStatus = NIMAIModelStreamCallStatus.NIM_AI_MODEL_STREAM_CALL_STATUS_NONE;
    private long timestamp = 0;

    public AIModelCallResult() {
    }

    /**
     * Leaves aiRAGs null, aiStream false, aiStreamStatus NONE and timestamp 0. Those are set
     * through their setters.
     */
    public AIModelCallResult(int code, String accountId, String requestId, NIMAIModelCallContent content) {
        this.code = code;
        this.accountId = accountId;
        this.requestId = requestId;
        this.content = content;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult
    public final int getCode() {
        return this.code;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult
    public final String getAccountId() {
        return this.accountId;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult
    public final String getRequestId() {
        return this.requestId;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult
    public final NIMAIModelCallContent getContent() {
        return this.content;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult
    public final List<NIMAIRAGInfo> getAIRAGs() {
        return this.aiRAGs;
    }

    public final void setAIRAGs(List<NIMAIRAGInfo> list) {
        this.aiRAGs = list;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult
    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult
    public final boolean isAIStream() {
        return this.aiStream;
    }

    public final void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult
    public final NIMAIModelStreamCallStatus getAIStreamStatus() {
        return this.aiStreamStatus;
    }

    public final void setAIStreamStatus(NIMAIModelStreamCallStatus aiStreamStatus) {
        this.aiStreamStatus = aiStreamStatus;
    }

    @Override
    public final String toString() {
        // The label uses the interface name NIMAIModelCallResult rather than the class name. It
        // prints every field, including the full content and RAG list.
        return "NIMAIModelCallResult{code=" + this.code + ", accountId='" + this.accountId + "', requestId='" + this.requestId + "', aiStream=" + this.aiStream + ", aiStreamStatus=" + this.aiStreamStatus + ", content=" + this.content + ", aiRAGs=" + this.aiRAGs + ", timestamp=" + this.timestamp + "}";
    }
}
