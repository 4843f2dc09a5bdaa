/*
 * The result of one AI model call: status code, account, request id, content, cited sources,
 * timestamp, and whether it is streamed with its stream status.
 */
package com.qiyukf.nimlib.sdk.ai.result;

import com.qiyukf.nimlib.sdk.ai.enums.NIMAIModelStreamCallStatus;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallContent;

import java.util.List;

/**
 * AI模型调用结果
 */
public interface NIMAIModelCallResult {

    int getCode();

    String getAccountId();

    String getRequestId();

    NIMAIModelCallContent getContent();

    List<NIMAIRAGInfo> getAIRAGs();

    long getTimestamp();

    boolean isAIStream();

    NIMAIModelStreamCallStatus getAIStreamStatus();
}
