package com.qiyukf.nimlib.report.constant;

/**
 * Actions of exception events; the event's action is the value as text.
 */
public enum ReportActionType {
    kTCP(1),
    kHTTP(2);

    private final int value;

    ReportActionType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
