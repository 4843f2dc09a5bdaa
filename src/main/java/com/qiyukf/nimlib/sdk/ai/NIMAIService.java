/*
 * Lists the AI users, starts and stops proxied model calls, and manages listeners. A call's
 * results come back through the added NIMAIListener instances, not through the returned future.
 */
package com.qiyukf.nimlib.sdk.ai;

import com.qiyukf.nimlib.sdk.InvocationFuture;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIUser;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelStreamCallStopParams;
import com.qiyukf.nimlib.sdk.ai.params.NIMProxyAIModelCallParams;

import java.util.List;

/**
 * AI服务接口
 */
public interface NIMAIService {

    /**
     * The future's callback gets the list of AI users.
     */
    InvocationFuture<List<NIMAIUser>> getAIUserList();

    /**
     * 结果通过 {@link NIMAIListener} 回调
     */
    InvocationFuture<Void> proxyAIModelCall(NIMProxyAIModelCallParams params);

    /**
     * Stops a streamed call; the params name the AI account and the request id of the call being
     * stopped.
     */
    InvocationFuture<Void> stopAIModelStreamCall(NIMAIModelStreamCallStopParams params);

    void addAIListener(NIMAIListener listener);

    void removeAIListener(NIMAIListener listener);
}
