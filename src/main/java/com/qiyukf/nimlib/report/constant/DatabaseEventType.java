package com.qiyukf.nimlib.report.constant;

/**
 * Operation types of database exception events.
 */
public enum DatabaseEventType {
    kOpen(1);

    private final int value;

    DatabaseEventType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
