// Stand-in for the NIM SDK's AbTestConfig (A/B settings of the link), which cannot be had: it answers
// the defaults, as with no experiment running. Times are in milliseconds unless named otherwise.
package com.qiyukf.nimlib.abtest;

public final class AbTestConfig {

    public static long getReadWriteTimeout() {
        return 30_000;
    }

    /** No link option. */
    public static int getLinkOption() {
        return 0;
    }

    /** In seconds. */
    public static long getIpv6WinThreshold() {
        return 600;
    }

    public static long getWebSocketTaskMaxDelay() {
        return 60_000;
    }

    public static long getWebSocketConnectTimeout() {
        return 5_000;
    }

    public static long getWebSocketReadTimeout() {
        return 5_000;
    }

    public static long getWebSocketWriteTimeout() {
        return 5_000;
    }

    public static long getWebSocketCallTimeout() {
        return 10_000;
    }

    public static long getWebSocketProbeTimeout() {
        return 10_000;
    }
}
