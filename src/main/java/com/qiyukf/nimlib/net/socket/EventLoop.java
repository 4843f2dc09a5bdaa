package com.qiyukf.nimlib.net.socket;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One thread that runs a channel's work in order. After shutdown it rejects new tasks.
 */
public final class EventLoop implements Executor {

    private final ExecutorService executor;

    public EventLoop(final String name) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    public void shutdown() {
        executor.shutdown();
    }
}
