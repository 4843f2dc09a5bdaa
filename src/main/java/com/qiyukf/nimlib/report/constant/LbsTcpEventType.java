package com.qiyukf.nimlib.report.constant;

/**
 * Operation types of link connect events.
 */
public enum LbsTcpEventType {
    kWebSocketProbe(3);

    private final int value;

    LbsTcpEventType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
