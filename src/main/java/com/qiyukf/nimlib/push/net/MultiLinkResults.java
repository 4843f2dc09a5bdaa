/*
 * Records the latest IPv4 and IPv6 connection latencies in static fields and decides whether IPv6
 * should be preferred. Each setter stamps resultTimestamp only when the other family's latency is
 * already non-null. isIpv6Win treats a stamp older than the A/B-tested threshold as stale and then
 * favours IPv6, as it does whenever the IPv4 result is missing.
 */
package com.qiyukf.nimlib.push.net;

import android.os.SystemClock;

import com.qiyukf.nimlib.abtest.AbTestConfig;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.push.net.lbs.LbsAddress;

/**
 * Latency results of the multi-link (IPv4/IPv6) connection.
 */
public final class MultiLinkResults {

    public static Long ipv4Latency;
    public static Long ipv6Latency;

    public static long resultTimestamp; // elapsedRealTime
    private static final long ipv6WinThreshold = AbTestConfig.getIpv6WinThreshold();

    /**
     * The timestamp is not cleared here; with both latencies null, isIpv6Win returns true whatever
     * the timestamp is.
     */
    public static void reset() {
        ipv4Latency = null;
        ipv6Latency = null;
    }

    /**
     * 突破常规的ipv4优先，让ipv6有优势
     */
    public static boolean isIpv6Win() {
        long elapsed = SystemClock.elapsedRealtime() - resultTimestamp;
        Logger.d("MultiLinkResults", String.format("isIpv6Win: %s %s %s %s",
                ipv4Latency, ipv6Latency, elapsed, ipv6WinThreshold * 1000));

        // 上次标记结果已经过去很久了
        if (elapsed > ipv6WinThreshold * 1000) {
            return true;
        }

        // No results at all defaults to IPv6, as does an IPv6 result without an IPv4 one.
        if (ipv4Latency == null && ipv6Latency == null) {
            return true;
        } else if (ipv4Latency == null) { // ipv6 win
            return true;
        } else if (ipv6Latency == null) { // ipv4 win
            return false;
        } else { // both
            // Ties go to IPv6: 50 ms against 50 ms returns true, while 51 ms against 50 ms returns
            // false.
            return ipv6Latency <= ipv4Latency;
        }
    }

    public static void setIpv4Latency(Long ipv4Latency, LbsAddress lbsAddress) {
        Logger.d("MultiLinkResults", String.format("setIpv4Latency %s(%s) %s", ipv4Latency, ipv6Latency, lbsAddress));
        MultiLinkResults.ipv4Latency = ipv4Latency;
        // Setting a latency while the other family is still null leaves the previous stamp in
        // place.
        if (ipv6Latency != null) {
            markResultTimestamp();
        }
    }

    public static void setIpv6Latency(Long ipv6Latency, LbsAddress lbsAddress) {
        Logger.d("MultiLinkResults", String.format("setIpv6Latency %s(%s) %s", ipv6Latency, ipv4Latency, lbsAddress));
        MultiLinkResults.ipv6Latency = ipv6Latency;
        if (ipv4Latency != null) {
            markResultTimestamp();
        }
    }

    /**
     * 同时获得了ipv4和ipv6的latency之后才进行标记
     */
    private static void markResultTimestamp() {
        resultTimestamp = SystemClock.elapsedRealtime();
        Logger.d("MultiLinkResults", String.format("markResultTimestamp: %s", resultTimestamp));
    }
}
