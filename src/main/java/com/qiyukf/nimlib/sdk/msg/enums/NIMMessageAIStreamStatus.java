/*
 * Converts between AI stream states and their integer codes, which run from -1 for streaming to 5
 * for aborted. typeOfValue checks each constant in declaration order and returns the first whose
 * code matches. When nothing matches it returns the NONE constant (code 0), so decoding never
 * yields null.
 */
package com.qiyukf.nimlib.sdk.msg.enums;

public enum NIMMessageAIStreamStatus {

    /**
     * 流式消息生成中
     */
    NIM_MESSAGE_AI_STREAM_STATUS_STREAMING(-1),

    /**
     * 非流式消息或未设置AI消息状态
     */
    NIM_MESSAGE_AI_STREAM_STATUS_NONE(0),

    /**
     * 占位消息，表示消息正在生成中
     */
    NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER(1),

    /**
     * 消息生成被停止
     */
    NIM_MESSAGE_AI_STREAM_STATUS_STOPPED(2),

    /**
     * 消息生成更新中
     */
    NIM_MESSAGE_AI_STREAM_STATUS_UPDATED(3),

    /**
     * 消息已生成完成
     */
    NIM_MESSAGE_AI_STREAM_STATUS_GENERATED(4),

    /**
     * 流式消息生成已终止
     */
    NIM_MESSAGE_AI_STREAM_STATUS_ABORTED(5);

    private final int value;

    NIMMessageAIStreamStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static NIMMessageAIStreamStatus typeOfValue(int value) {
        for (NIMMessageAIStreamStatus state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        // An out-of-range code such as 9 is treated the same as a non-stream message.
        return NIM_MESSAGE_AI_STREAM_STATUS_NONE;
    }

}
