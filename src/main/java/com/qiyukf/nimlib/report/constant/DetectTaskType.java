/*
 * Maps each diagnosis task type to the int value reported for it; DIG reports 1.
 */
package com.qiyukf.nimlib.report.constant;

/**
 * Types of network diagnosis tasks.
 */
public enum DetectTaskType {
    DIG(1);

    private final int value;

    DetectTaskType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
