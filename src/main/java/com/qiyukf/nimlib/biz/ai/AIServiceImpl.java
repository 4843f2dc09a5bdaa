/*
 * Implements the AI service: listing AI users, sending a proxied model call, stopping a streamed
 * call, and registering listeners. Each request fills a PacketProperties map, wraps it in a
 * packet, attaches a callback from newResponse() and submits it to BizManager. The model call and
 * the stop request share AiRequestCache state keyed by requestId. A successful call records the id
 * so it cannot be reused, and a successful stop moves it to the small cache and drops its request
 * and observers. Listener methods delegate to AiNotificationCenter.
 */
package com.qiyukf.nimlib.biz.ai;

import com.qiyukf.nimlib.NimContext;
import com.qiyukf.nimlib.ai.AiNotificationCenter;
import com.qiyukf.nimlib.ai.AiProtocolTransfer;
import com.qiyukf.nimlib.ai.AiRequestCache;
import com.qiyukf.nimlib.ai.enums.AIStreamChunkType;
import com.qiyukf.nimlib.biz.BizManager;
import com.qiyukf.nimlib.biz.callback.PacketCallback;
import com.qiyukf.nimlib.biz.request.ai.AiModelCallPacket;
import com.qiyukf.nimlib.biz.request.ai.AiStreamStopPacket;
import com.qiyukf.nimlib.biz.request.ai.AiUserListPacket;
import com.qiyukf.nimlib.biz.response.IncomingPacket;
import com.qiyukf.nimlib.invocation.BaseService;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;
import com.qiyukf.nimlib.sdk.InvocationFuture;
import com.qiyukf.nimlib.sdk.ai.NIMAIListener;
import com.qiyukf.nimlib.sdk.ai.NIMAIService;
import com.qiyukf.nimlib.sdk.ai.config.NIMProxyAICallAntispamConfig;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIUser;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelStreamCallStopParams;
import com.qiyukf.nimlib.sdk.ai.params.NIMProxyAIModelCallParams;

import java.util.List;

/**
 * AI相关服务
 */
public class AIServiceImpl extends BaseService implements NIMAIService {

    /**
     * Sends a packet with no properties; the result reaches the caller through the callback
     * attached to the packet.
     */
    @Override
    public InvocationFuture<List<NIMAIUser>> getAIUserList() {
        PacketProperties properties = new PacketProperties();
        AiUserListPacket packet = new AiUserListPacket(properties);
        packet.setCallback(newResponse());
        BizManager.getInstance().submit(packet);
        return null;
    }

    @Override
    public InvocationFuture<Void> proxyAIModelCall(NIMProxyAIModelCallParams params) {
        // Null or invalid params are answered at once with code 414 on a fresh response, and no
        // packet is sent.
        if (params == null || !params.isValid()) {
            Logger.warn("NIMAIService", "proxyAIModelCall params is invalid");
            newResponse().setCode(414).send();
            return null;
        }

        final String requestId = params.getRequestId();
        // A requestId already in the large cache from an earlier successful call is refused with
        // 414 before any packet is built.
        if (AiRequestCache.getInstance().isInLargeCache(requestId)) {
            Logger.warn("NIMAIService", "proxyAIModelCall requestId has used,requestId = " + requestId);
            newResponse().setCode(414).send();
            return null;
        }

        PacketProperties properties = new PacketProperties();
        if (params != null) {
            properties.put(1, params.getAccountId());
            properties.put(3, params.getRequestId());
            // Content, messages and model config params are serialized to JSON by
            // AiProtocolTransfer, while account id, request id and prompt variables are stored as
            // given.
            properties.put(4, AiProtocolTransfer.contentToJson(params.getContent()));
            properties.put(2, AiProtocolTransfer.messagesToJson(params.getMessages()));
            properties.put(5, params.getPromptVariables());
            properties.put(6, AiProtocolTransfer.configParamsToJson(params.getModelConfigParams()));
            NIMProxyAICallAntispamConfig antispamConfig = params.getAntispamConfig();
            // Keys 7 and 8 are written only when an antispam config exists; for example, a config
            // with antispam disabled yields 7 = its business id and 8 = 0.
            if (antispamConfig != null) {
                properties.put(7, antispamConfig.getAntispamBusinessId());
                properties.put(8, (antispamConfig == null || !antispamConfig.isAntispamEnabled()) ? 0 : 1);
            }
            // The stream choice is sent as 1 for streaming and 0 otherwise.
            properties.put(9, params.isAIStream() ? 1 : 0);
        }

        AiModelCallPacket packet = new AiModelCallPacket(properties);
        packet.setCallback(newResponse());
        // The wrapper runs the inherited response handling first, then records requestId only on
        // success, so a failed call leaves the id free for a retry.
        BizManager.getInstance().submit(new PacketCallback(packet) {
            @Override
            public final void onResponse(IncomingPacket response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AiRequestCache.getInstance().addToLargeCache(requestId);
                }
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Void> stopAIModelStreamCall(NIMAIModelStreamCallStopParams params) {
        if (params == null) {
            Logger.warn("NIMAIService", "stopAIModelStreamCall params is null");
            newResponse().setCode(414).send();
            return null;
        }

        // Null and invalid params are logged separately but both end with code 414.
        if (!params.isValid()) {
            Logger.warn("NIMAIService", "stopAIModelStreamCall params is invalid");
            newResponse().setCode(414).send();
            return null;
        }

        final String requestId = params.getRequestId();
        PacketProperties properties = new PacketProperties();
        properties.put(2, requestId);
        // The stop packet carries the logged-in account from NimContext and the account from
        // params under separate keys, along with the agent chunk type.
        properties.put(4, NimContext.getCurrentAccount());
        properties.put(3, AIStreamChunkType.AI_STREAM_CHUNK_TYPE_AGENT.getValue());
        properties.put(6, params.getAccountId());
        AiStreamStopPacket packet = new AiStreamStopPacket(properties);
        packet.setCallback(newResponse());
        BizManager.getInstance().submit(new PacketCallback(packet) {
            @Override
            public final void onResponse(IncomingPacket response) {
                super.onResponse(response);
                // Cache cleanup happens only on a successful stop; a failed stop leaves the flag,
                // request and observers for this requestId in place.
                if (response.isSuccess()) {
                    AiRequestCache.getInstance();
                    AiRequestCache.getInstance().removeFlag(requestId);
                    AiRequestCache.getInstance().addToSmallCache(requestId);
                    AiRequestCache.getInstance().removeRequest(requestId);
                    AiRequestCache.getInstance().removeObservers(requestId);
                }
            }
        }
        );
        return null;
    }

    @Override
    public void addAIListener(NIMAIListener listener) {
        // Listeners go into AiNotificationCenter, which is reached through static methods rather
        // than per-service state.
        AiNotificationCenter.addListener(listener);
    }

    @Override
    public void removeAIListener(NIMAIListener listener) {
        // Removal also goes through AiNotificationCenter.
        AiNotificationCenter.removeListener(listener);
    }
}
