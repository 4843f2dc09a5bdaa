// Stand-in for the NIM SDK's ClockManager (server clock sync), which cannot be had: a clock is
// ready once synced against a server clock, and then gives local time plus the measured offset.
// getInstance() is the clock of a process other than the main one, never synced here.
package com.qiyukf.nimlib.clock;

import android.os.SystemClock;

import java.util.function.LongSupplier;

public final class ClockManager {

    private static final ClockManager INSTANCE = new ClockManager();

    private final SyncInfo syncInfo = new SyncInfo();
    private volatile boolean ready;

    public static ClockManager getInstance() {
        return INSTANCE;
    }

    /** Reads the server clock and keeps its offset from local time, half the round trip added. */
    public void sync(LongSupplier serverClock) {
        long start = System.nanoTime();
        long serverTime = serverClock.getAsLong();
        long roundTrip = (System.nanoTime() - start) / 1_000_000;
        syncInfo.latest = new Sample(serverTime + roundTrip / 2 - System.currentTimeMillis());
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    /** Server time now, -1 before a sync. */
    public long currentServerTimeMillis() {
        return ready ? System.currentTimeMillis() + syncInfo.latest.offset : -1;
    }

    /** Server time at the given elapsedRealtime, -1 before a sync. */
    public long toServerTime(long elapsedRealtime) {
        return ready ? elapsedRealtime - SystemClock.elapsedRealtime() + currentServerTimeMillis() : -1;
    }

    public SyncInfo getSyncInfo() {
        return syncInfo;
    }

    public static final class SyncInfo {
        private volatile Sample latest = new Sample(0);

        public Sample getLatest() {
            return latest;
        }
    }

    public static final class Sample {
        private final long offset;

        Sample(long offset) {
            this.offset = offset;
        }

        /** Server time minus local time, in milliseconds. */
        public long getOffset() {
            return offset;
        }
    }
}
