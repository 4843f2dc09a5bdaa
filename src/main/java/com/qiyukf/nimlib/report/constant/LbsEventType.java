/*
 * Maps each LBS event operation to its reported int value; kResponse reports 1.
 */
package com.qiyukf.nimlib.report.constant;

/**
 * Operation types of LBS events.
 */
public enum LbsEventType {
    kResponse(1);

    private final int value;

    LbsEventType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
