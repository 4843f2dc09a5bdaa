package com.qiyukf.nimlib.report.constant;

/**
 * Operation types of packet events on the link.
 */
public enum ConnectEventType {
    kSend(1);

    private final int value;

    ConnectEventType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
