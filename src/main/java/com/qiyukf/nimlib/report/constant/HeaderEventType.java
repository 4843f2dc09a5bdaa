package com.qiyukf.nimlib.report.constant;

/**
 * Operation types of HTTP header events.
 */
public enum HeaderEventType {
    kResponse(1);

    private final int value;

    HeaderEventType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
