/*
 * Maps each session type to its int value: P2P is 0 and Team is 1.
 */
package com.qiyukf.nimlib.sdk.msg.constant;

/**
 * 会话类型
 */
public enum SessionTypeEnum {
    P2P(0),
    Team(1);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
