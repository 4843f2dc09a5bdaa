/*
 * Holds the process-wide executor that background work is submitted to. It can be replaced from
 * outside, or it is created lazily on first use.
 */
package com.melleria.sdk.kv;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MKVConfig {

    private MKVConfig() {
    }

    static volatile Executor sExecutor;

    public static void setExecutor(Executor executor) {
        // A null argument is ignored, so the current executor stays. A later setter call replaces
        // even the lazily created default.
        if (executor != null) {
            sExecutor = executor;
        }
    }

    static Executor getExecutor() {
        // Double-checked locking on a volatile field builds the default exactly once across
        // threads.
        if (sExecutor == null) {
            synchronized (MKVConfig.class) {
                if (sExecutor == null) {
                    // Four fixed threads with an unbounded queue, so submissions queue instead of
                    // being rejected. Idle core threads are allowed to time out after 10 seconds,
                    // so the pool can shrink to zero threads.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(
                            4, 4,
                            10, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>());
                    executor.allowCoreThreadTimeOut(true);
                    sExecutor = executor;
                }
            }
        }
        return sExecutor;
    }
}
