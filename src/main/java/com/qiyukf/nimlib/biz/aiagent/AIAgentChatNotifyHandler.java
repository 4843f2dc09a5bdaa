/*
 * Converts an incoming AI agent chat notification into an AIModelCallResult and publishes it
 * through AiNotificationCenter. The packet's numbered properties 1 to 8 supply the result code,
 * call ID, client call ID, content JSON, RAG info, timestamp, stream status and stream flag. For a
 * streaming result, the client call ID is added to the small cache. For every valid result, the
 * cached flag, request and observers for that client call ID are cleared before observers are
 * notified.
 */
package com.qiyukf.nimlib.biz.aiagent;

import android.os.SystemClock;
import android.text.TextUtils;

import com.qiyukf.nimlib.ai.AiNotificationCenter;
import com.qiyukf.nimlib.ai.AiProtocolTransfer;
import com.qiyukf.nimlib.ai.AiRequestCache;
import com.qiyukf.nimlib.ai.model.AIModelCallResult;
import com.qiyukf.nimlib.biz.handler.NotifyHandler;
import com.qiyukf.nimlib.biz.response.IncomingPacket;
import com.qiyukf.nimlib.biz.response.aiagent.AIAgentChatPacket;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;
import com.qiyukf.nimlib.sdk.ai.enums.NIMAIModelStreamCallStatus;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallContent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AIAgentChatNotifyHandler extends NotifyHandler {
    @Override
    public final void process(IncomingPacket packet) {
        // Invalid packets are dropped silently, so no result is published for them.
        if (!packet.isValid()) {
            return;
        }

        AIAgentChatPacket notify = (AIAgentChatPacket) packet;
        PacketProperties property = notify.getProperties();
        // Without properties none of the fields can be read, so the notification is abandoned
        // after logging.
        if (property == null) {
            Logger.d("AIAgentChatNotifyHandler", "property is null");
            return;
        }
        int code = property.getInteger(1);
        String callID = property.getString(2);
        String clientCallId = property.getString(3);
        String modelCallContentStr = property.getString(4);
        String rag = property.getString(5);
        List<NIMAIRAGInfo> ragList = AiProtocolTransfer.parseRagInfoList(rag);
        long time = property.getLong(6);
        int streamStatusValue = property.getInteger(7);
        NIMAIModelStreamCallStatus aidlStreamCallStatus = NIMAIModelStreamCallStatus.typeOfValue(streamStatusValue);
        int isStreamCode = property.getInteger(8);
        // Only the value 1 marks a streamed reply; any other value is treated as non-stream.
        boolean isAIStream = isStreamCode == 1;
        Logger.d("AIAgentChatNotifyHandler", "processResponse isAIStream:" + isAIStream + ",aidlStreamCallStatus:" + aidlStreamCallStatus);

        NIMAIModelCallContent content = null;
        // A null or empty content string leaves the content null, but the result is still built
        // and published.
        if (!TextUtils.isEmpty(modelCallContentStr)) {
            try {
                JSONObject modelCallContentJo = new JSONObject(modelCallContentStr);
                NIMAIModelCallContent aiModelCallContent = new NIMAIModelCallContent();
                // optString and optInt give an empty message and type 0 when the keys are missing,
                // rather than throwing.
                aiModelCallContent.setMsg(modelCallContentJo.optString("msg"));
                aiModelCallContent.setType(modelCallContentJo.optInt("type"));
                content = aiModelCallContent;
            } catch (JSONException jsonException) {
                Logger.d("AIAgentChatNotifyHandler", "parse content error", jsonException);
            }
        }
        AIModelCallResult aidlModelCallResult = new AIModelCallResult(code, callID, clientCallId, content);
        aidlModelCallResult.setAIRAGs(ragList);
        aidlModelCallResult.setTimestamp(time);
        aidlModelCallResult.setAIStream(isAIStream);
        aidlModelCallResult.setAIStreamStatus(aidlStreamCallStatus);
        if (isAIStream) {
            AiRequestCache.getInstance().addToSmallCache(clientCallId);
            long smallCache = AiRequestCache.getInstance().getRequestTime(clientCallId);
            // The delta is used only in the log line below and does not affect the published
            // result.
            long delta = SystemClock.elapsedRealtime() - smallCache;
            Logger.d("AIAgentStreamCall", "receive V2AiAgentChatNotify post, delta = " + delta);
        }
        AiRequestCache.getInstance();
        // These removals run for streamed and non-stream results alike, before observers are told.
        AiRequestCache.getInstance().removeFlag(clientCallId);
        AiRequestCache.getInstance().removeRequest(clientCallId);
        AiRequestCache.getInstance().removeObservers(clientCallId);
        AiNotificationCenter.notifyModelCall(aidlModelCallResult);
    }
}
