/*
 * Maps the message fetch direction to integer codes: 0 for forward and 1 for backward.
 */
package com.qiyukf.nimlib.sdk.msg.model;

/**
 * 消息搜索排序方向
 */
public enum GetMessageDirectionEnum {

    /**
     * 正序
     */
    FORWARD   (0),

    /**
     * 倒序
     */
    BACKWARD      (1);

    private int value;

    GetMessageDirectionEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static GetMessageDirectionEnum typeOfValue(int value) {
        for (GetMessageDirectionEnum gmde : values()) {
            if (gmde.getValue() == value) {
                return gmde;
            }
        }

        // Any other code, for example 5, falls back to FORWARD instead of returning null.
        return FORWARD;
    }
}
