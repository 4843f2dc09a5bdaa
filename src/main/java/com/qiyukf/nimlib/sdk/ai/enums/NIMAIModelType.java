/*
 * Lists the AI model business types with their integer codes. typeOfValue returns UNKNOWN for any
 * code not listed, for example 7, rather than null.
 */
package com.qiyukf.nimlib.sdk.ai.enums;

/**
 * AI模型业务类型
 */
public enum NIMAIModelType {

    /**
     * 未知
     */
    NIM_AI_MODEL_TYPE_UNKNOWN(0),

    /**
     * 通义千问
     */
    NIM_AI_MODEL_TYPE_QWEN(1),

    /**
     * Azure
     */
    NIM_AI_MODEL_TYPE_AZURE(2),

    /**
     * 私有模型
     */
    NIM_AI_MODEL_TYPE_PRIVATE(3);

    private int value;

    NIMAIModelType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * An input of 0 matches UNKNOWN directly, so after mapping it cannot be told apart from an
     * unmatched code.
     */
    public static NIMAIModelType typeOfValue(int value) {
        for (NIMAIModelType type : NIMAIModelType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NIMAIModelType.NIM_AI_MODEL_TYPE_UNKNOWN;
    }
}
