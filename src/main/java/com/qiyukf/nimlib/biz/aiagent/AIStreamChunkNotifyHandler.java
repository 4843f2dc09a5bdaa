package com.qiyukf.nimlib.biz.aiagent;

import android.os.SystemClock;

import com.qiyukf.nimlib.ai.AiNotificationCenter;
import com.qiyukf.nimlib.ai.AiRequestCache;
import com.qiyukf.nimlib.ai.model.AIModelStreamCallResult;
import com.qiyukf.nimlib.ai.stream.AIStreamChunk;
import com.qiyukf.nimlib.biz.handler.NotifyHandler;
import com.qiyukf.nimlib.biz.response.IncomingPacket;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIModelStreamCallChunk;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIModelStreamCallContent;

import java.util.SortedSet;

/**
 * Turns a stream chunk notify into the stream result so far: the chunks of the request are kept
 * ordered by index, a repeated index is dropped, and the text is rebuilt in index order. Chunks of
 * a request that was stopped or has ended (small cache) are dropped.
 */
public final class AIStreamChunkNotifyHandler extends NotifyHandler {

    @Override
    public void process(IncomingPacket packet) {
        if (!packet.isValid()) {
            return;
        }
        AIStreamChunk chunk = AIStreamChunk.parse(packet.getProperties());
        String requestId = chunk.getRequestId();
        AiRequestCache cache = AiRequestCache.getInstance();
        if (cache.isInSmallCache(requestId)) {
            return;
        }
        SortedSet<AIStreamChunk> before = cache.getObservers(requestId);
        int known = before == null ? 0 : before.size();
        SortedSet<AIStreamChunk> chunks = cache.addObserver(requestId, chunk);
        StringBuilder text = new StringBuilder();
        synchronized (chunks) {
            if (chunks.size() == known) {
                return;
            }
            for (AIStreamChunk c : chunks) {
                text.append(c.getMsg());
            }
        }
        NIMAIModelStreamCallContent content = new NIMAIModelStreamCallContent();
        content.setMsg(text.toString());
        content.setType(chunk.getType());
        content.setLastChunk(new NIMAIModelStreamCallChunk(chunk.getMsg(), chunk.getTimestamp(), chunk.getType(), chunk.getIndex()));
        AIModelStreamCallResult result = new AIModelStreamCallResult();
        result.setCode(200);
        result.setAccountId(chunk.getAccountId());
        result.setRequestId(requestId);
        result.setContent(content);
        result.setAIRAGs(chunk.getAIRAGs());
        result.setTimestamp(chunk.getTimestamp());
        // The entry keeps the arrival time of the first chunk; later chunks update its result.
        long firstChunkTime = cache.getRequest(requestId) == null ? SystemClock.elapsedRealtime() : cache.getRequestTime(requestId);
        cache.putRequest(result, firstChunkTime);
        AiNotificationCenter.notifyModelStreamCall(result.copy());
    }
}
