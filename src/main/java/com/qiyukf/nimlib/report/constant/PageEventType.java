/*
 * Maps each page event operation to its reported int value; kEnter reports 1.
 */
package com.qiyukf.nimlib.report.constant;

/**
 * Operation types of page events.
 */
public enum PageEventType {
    kEnter(1);

    private final int value;

    PageEventType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
