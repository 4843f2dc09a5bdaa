/*
 * Handshake outcome codes exchanged as ints, with a lookup that maps any unrecognised int to
 * UNKNOWN.
 */
package com.qiyukf.nimlib.quic;

public enum QuicHskStatus {

    UNKNOWN(-1),

    FAIL(0),

    SUCCESS(1),

    RESUMED_OK(2),

    RESUMED_FAIL(3);

    private final int value;

    private QuicHskStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Linear scan over the five constants; for example fromValue(2) gives RESUMED_OK and
     * fromValue(7) falls through to UNKNOWN.
     */
    public static QuicHskStatus fromValue(int value) {
        for (QuicHskStatus hskStatus : values()) {
            if (hskStatus.value == value) {
                return hskStatus;
            }
        }
        return UNKNOWN;
    }
}
