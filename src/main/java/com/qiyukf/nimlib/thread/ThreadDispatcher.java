package com.qiyukf.nimlib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs callbacks to the app one at a time, in posting order, on one background thread.
 */
public final class ThreadDispatcher {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NIM-Dispatcher");
        t.setDaemon(true);
        return t;
    });

    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }
}
