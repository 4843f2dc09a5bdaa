/*
 * Receives AI model call results: a whole result through one method and each streamed piece
 * through the other.
 */
package com.qiyukf.nimlib.sdk.ai;

import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;

/**
 * AI模型调用结果监听
 */
public interface NIMAIListener {

    void onProxyAIModelCall(NIMAIModelCallResult result);

    void onProxyAIModelStreamCall(NIMAIModelStreamCallResult result);
}
