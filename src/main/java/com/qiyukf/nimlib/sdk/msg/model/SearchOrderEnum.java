/*
 * Maps search order to integer codes: 0 for newest first and 1 for oldest first.
 */
package com.qiyukf.nimlib.sdk.msg.model;

/**
 * 消息搜索排序方向
 */
public enum SearchOrderEnum {

    /**
     * 降序，新消息在前
     */
    DESC   (0),

    /**
     * 升序，旧消息在前
     */
    ASC      (1);

    private int value;

    SearchOrderEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static SearchOrderEnum typeOfValue(int value) {
        for (SearchOrderEnum soe : values()) {
            if (soe.getValue() == value) {
                return soe;
            }
        }

        // Any other code, such as 2, yields null rather than a default order, so callers must
        // check for null.
        return null;
    }
}
