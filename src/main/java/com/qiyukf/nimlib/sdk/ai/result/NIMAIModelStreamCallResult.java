/*
 * One callback of a streamed AI model call: code, account, request id, streamed content, cited
 * sources and timestamp.
 */
package com.qiyukf.nimlib.sdk.ai.result;

import com.qiyukf.nimlib.sdk.ai.model.NIMAIModelStreamCallContent;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIRAGInfo;

import java.util.List;

/**
 * AI模型流式调用的一次回调：到当前片段为止的内容与最后一个片段
 */
public interface NIMAIModelStreamCallResult {

    int getCode();

    String getAccountId();

    String getRequestId();

    NIMAIModelStreamCallContent getContent();

    List<NIMAIRAGInfo> getAIRAGs();

    long getTimestamp();
}
