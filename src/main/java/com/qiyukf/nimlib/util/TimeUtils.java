package com.qiyukf.nimlib.util;

public final class TimeUtils {

    /** Local wall-clock time in milliseconds. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
