/*
 * Maps integer AI status codes to enum constants and back. typeOfValue scans values() in order and
 * never returns null.
 */
package com.qiyukf.nimlib.sdk.msg.constant;

public enum NIMMessageAIStatus {
    /**
     * 未知、未设置或异常
     */
    NIM_MESSAGE_AI_STATUS_UNKNOW(0),

    /**
     * 消息@AI，待响应
     */
    NIM_MESSAGE_AI_STATUS_AT(1),

    /**
     * 消息已被AI响应
     */
    NIM_MESSAGE_AI_STATUS_RESPONSE(2);

    private int value;

    NIMMessageAIStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static NIMMessageAIStatus typeOfValue(int value) {
        for (NIMMessageAIStatus aiStatus : values()) {
            if (aiStatus.value == value) {
                return aiStatus;
            }
        }

        // Any unmatched code falls back to the unknown constant; for example, typeOfValue(7)
        // yields NIM_MESSAGE_AI_STATUS_UNKNOW.
        return NIM_MESSAGE_AI_STATUS_UNKNOW;
    }
}
