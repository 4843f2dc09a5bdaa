package com.qiyukf.nimlib.report.constant;

/**
 * Operation types of report (unread sync) events.
 */
public enum ReportEventType {
    kUnreadSync(1);

    private final int value;

    ReportEventType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
