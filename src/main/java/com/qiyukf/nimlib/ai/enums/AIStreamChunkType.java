/*
 * Maps the integer chunk-type codes 0 to 4 to enum constants and back, so that a numeric type read
 * from a stream packet becomes a typed value.
 */
package com.qiyukf.nimlib.ai.enums;

public enum AIStreamChunkType {
    AI_STREAM_CHUNK_TYPE_UNKNOWN(0),
    AI_STREAM_CHUNK_TYPE_P2P(1),
    AI_STREAM_CHUNK_TYPE_TEAM(2),
    AI_STREAM_CHUNK_TYPE_SUPER_TEAM(3),
    AI_STREAM_CHUNK_TYPE_AGENT(4);

    private final int value;

    AIStreamChunkType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /** Falls back to {@link #AI_STREAM_CHUNK_TYPE_UNKNOWN} for values without a matching constant. */
    public static AIStreamChunkType fromValue(int value) {
        // Linear scan over all five constants. For example, fromValue(2) returns
        // AI_STREAM_CHUNK_TYPE_TEAM, and 0 also lands on UNKNOWN through its own constant.
        for (AIStreamChunkType chunkType : values()) {
            if (chunkType.value == value) {
                return chunkType;
            }
        }
        return AI_STREAM_CHUNK_TYPE_UNKNOWN;
    }
}
