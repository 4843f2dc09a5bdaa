/*
 * Static helpers that read server-synchronized time and convert between device clocks and server
 * time. Each helper picks its source by process: the time sync held by BizManager in the main
 * process, and ClockManager elsewhere. When that source returns a negative value, it is treated as
 * unavailable, and the helpers fall back to local wall-clock time or to the input.
 */
package com.qiyukf.nimlib.report.time;

import android.os.SystemClock;

import com.qiyukf.nimlib.biz.BizManager;
import com.qiyukf.nimlib.AppEnvironment;
import com.qiyukf.nimlib.clock.ClockManager;

public final class ServerTimeUtils {

    public static boolean isServerTimeReady() {
        return AppEnvironment.isMainProcess() ? BizManager.getInstance().getTimeSync().isReady() : ClockManager.getInstance().isReady();
    }

    public static long getServerTimeMillis() {
        long serverTime = AppEnvironment.isMainProcess() ? BizManager.getInstance().getTimeSync().currentServerTimeMillis() : ClockManager.getInstance().currentServerTimeMillis();
        return serverTime < 0 ? System.currentTimeMillis() : serverTime;
    }

    public static long getServerTimeOffset() {
        return AppEnvironment.isMainProcess()
                ? BizManager.getInstance().getTimeSync().getSyncInfo().getLatest().getOffset()
                : ClockManager.getInstance().getSyncInfo().getLatest().getOffset();
    }

    public static long getTimeMillis(boolean isServerTimeEnabled) {
        if (!isServerTimeEnabled) {
            return System.currentTimeMillis();
        } else {
            return getServerTimeMillis();
        }
    }

    // Converts an elapsed-realtime value into a wall-clock (or server) time in millis
    public static long getDelayMillis(boolean isServerTimeEnabled, long delayMillis) {
        if (!isServerTimeEnabled) {
            // Example: delayMillis 5,000, elapsed realtime 10,000 and wall time 1,000,000 give
            // 1,000,000 + 5,000 - 10,000 = 995,000, the wall time at which the elapsed clock read
            // 5,000.
            return System.currentTimeMillis() + delayMillis - SystemClock.elapsedRealtime();
        } else {
            long serverElapsedRealtime = AppEnvironment.isMainProcess()
                    ? BizManager.getInstance().getTimeSync().toServerTime(delayMillis)
                    : ClockManager.getInstance().toServerTime(delayMillis);
            return serverElapsedRealtime >= 0
                    ? serverElapsedRealtime
                    : System.currentTimeMillis() + delayMillis - SystemClock.elapsedRealtime();
        }
    }

    // Maps a local wall-clock timestamp onto server time; keeps the input when no server time is available
    public static long toElapsedRealtime(boolean isServerTimeEnabled, long timestampMillis) {
        if (!isServerTimeEnabled) {
            return timestampMillis;
        } else {
            // Zero is passed through unchanged instead of being converted.
            if (timestampMillis == 0) {
                return timestampMillis;
            }

            long systemCurrent = System.currentTimeMillis();
            long systemElapsedRealtime = SystemClock.elapsedRealtime();
            // The timestamp is first moved onto the elapsed-realtime base: timestamp 1,000,500
            // with wall time 1,000,000 and elapsed 10,000 gives 10,500, which toServerTime then
            // converts. A negative result keeps the original timestamp.
            long serverElapsedRealtime = AppEnvironment.isMainProcess()
                    ? BizManager.getInstance().getTimeSync().toServerTime(
                    timestampMillis - systemCurrent + systemElapsedRealtime
            )
                    : ClockManager.getInstance().toServerTime(
                    timestampMillis - systemCurrent + systemElapsedRealtime
            );
            return serverElapsedRealtime >= 0 ? serverElapsedRealtime : timestampMillis;
        }
    }
}
