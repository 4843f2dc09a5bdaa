/*
 * Decodes a streamed AI chunk from numbered packet properties into a mutable holder. parse reads
 * key 1 as account id, 2 as request id, 3 as the chunk-type code, 4 as a JSON body with msg, type,
 * index and timestamp, 5 as the last-chunk flag, and 6 as a RAG list string. Setters let callers
 * build or adjust chunks by hand, but the RAG list has no setter, so only parse fills it.
 */
package com.qiyukf.nimlib.ai.stream;

import com.qiyukf.nimlib.ai.AiProtocolTransfer;
import com.qiyukf.nimlib.ai.enums.AIStreamChunkType;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIRAGInfo;

import java.util.List;

import org.json.JSONObject;

public final class AIStreamChunk {
    private AIStreamChunkType chunkType;
    private String requestId;
    private String accountId = null;
    private String msg = null;
    private int type = 0;
    private int index = 0;
    private long timestamp = 0;
    private boolean last;
    /**
     * Only assigned inside parse when key 6 is present; otherwise it stays null.
     */
    private List<NIMAIRAGInfo> aiRAGs = null;

    public final String getRequestId() {
        return this.requestId;
    }

    public final void setRequestId(String str) {
        this.requestId = str;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final void setAccountId(String str) {
        this.accountId = str;
    }

    public final AIStreamChunkType getChunkType() {
        return this.chunkType;
    }

    public final void setChunkType(AIStreamChunkType chunkType) {
        this.chunkType = chunkType;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final void setMsg(String str) {
        this.msg = str;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final boolean isLast() {
        return this.last;
    }

    public final void setLast(boolean last) {
        this.last = last;
    }

    public final List<NIMAIRAGInfo> getAIRAGs() {
        return this.aiRAGs;
    }

    /** Builds a chunk from packet properties; the content at key 4 is a JSON object. */
    public static AIStreamChunk parse(PacketProperties packetProperties) {
        if (packetProperties != null) {
            AIStreamChunk chunk = new AIStreamChunk();
            // Read without a has(2) check, unlike keys 1 and 6, which are read only when present.
            chunk.requestId = packetProperties.getString(2);
            if (packetProperties.has(1)) {
                chunk.accountId = packetProperties.getString(1);
            }
            // Codes outside 0 to 4 become AI_STREAM_CHUNK_TYPE_UNKNOWN, so a chunk type is set
            // whenever key 3 yields an integer.
            chunk.chunkType = AIStreamChunkType.fromValue(packetProperties.getInteger(3));
            // Only the exact value 1 marks the last chunk. For example, 0 or 2 both give false.
            chunk.last = packetProperties.getInteger(5) == 1;
            String content = packetProperties.getString(4);
            if (content != null) {
                // The fields are assigned in order, so a missing key stops parsing partway. For
                // example, with no "index" key, msg and type are already set while index and
                // timestamp stay 0. The error is logged and the chunk is still returned.
                try {
                    JSONObject object = new JSONObject(content);
                    chunk.msg = object.getString("msg");
                    chunk.type = object.getInt("type");
                    chunk.index = object.getInt("index");
                    chunk.timestamp = object.getLong("timestamp");
                } catch (Throwable th) {
                    Logger.error("AIStreamChunk", "parse AIStreamChunk error", th);
                }
            }
            if (packetProperties.has(6)) {
                // RAG decoding is delegated to AiProtocolTransfer.parseRagInfoList, and this runs
                // even when the JSON body failed to parse.
                chunk.aiRAGs = AiProtocolTransfer.parseRagInfoList(packetProperties.getString(6));
            }
            return chunk;
        }
        // A null properties object gives a null chunk rather than an empty one.
        return null;
    }
}
