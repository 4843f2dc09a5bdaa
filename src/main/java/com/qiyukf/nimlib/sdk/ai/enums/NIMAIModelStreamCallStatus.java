/*
 * Maps stream call status codes to constants. typeOfValue falls back to NONE for any code it does
 * not list, so a lookup never yields null.
 */
package com.qiyukf.nimlib.sdk.ai.enums;

/**
 * AI模型流式调用状态枚举
 */
public enum NIMAIModelStreamCallStatus {

    /**
     * 未知
     */
    NIM_AI_MODEL_STREAM_CALL_STATUS_NONE(0),

    /**
     * 停止
     */
    NIM_AI_MODEL_STREAM_CALL_STATUS_STOPPED(0x02),

    /**
     * 已生成
     */
    NIM_AI_MODEL_STREAM_CALL_STATUS_GENERATED(0x04),

    /**
     * 中断
     */
    NIM_AI_MODEL_STREAM_CALL_STATUS_ABORTED(0x05);

    private final int value;

    NIMAIModelStreamCallStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Scans in declaration order. NONE's own code is 0, so an input of 0 and an unlisted code such
     * as 3 both come back as NONE.
     */
    public static NIMAIModelStreamCallStatus typeOfValue(int type) {
        for (NIMAIModelStreamCallStatus status : NIMAIModelStreamCallStatus.values()) {
            if (status.getValue() == type) {
                return status;
            }
        }
        return NIM_AI_MODEL_STREAM_CALL_STATUS_NONE;
    }
}
