package com.qiyukf.nimlib.report.constant;

/**
 * Operation types of events raised without an SDK context.
 */
public enum ContextEventType {
    kNoContext(1);

    private final int value;

    ContextEventType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
