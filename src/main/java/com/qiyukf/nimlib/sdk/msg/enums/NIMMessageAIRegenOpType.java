/*
 * Pairs each regeneration operation with its integer code, and typeOfValue finds the constant by a
 * linear scan of values().
 */
package com.qiyukf.nimlib.sdk.msg.enums;

/**
 * 消息重新生成操作类型
 */
public enum NIMMessageAIRegenOpType {

    /**
     * 更新重新生成的结果
     */
    NIM_MESSAGE_AI_REGEN_OP_UPDATE(1),

    /**
     * 创建新的重新生成的结果
     */
    NIM_MESSAGE_AI_REGEN_OP_NEW(2);

    private final int value;

    NIMMessageAIRegenOpType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static NIMMessageAIRegenOpType typeOfValue(int value) {
        for (NIMMessageAIRegenOpType opType : values()) {
            if (opType.getValue() == value) {
                return opType;
            }
        }
        // Any code other than 1 or 2, for example 0, yields null rather than a default, so callers
        // must check for null.
        return null;
    }

}
