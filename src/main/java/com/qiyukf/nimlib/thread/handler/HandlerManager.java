/*
 * Hands out one Handler per name, each on its own HandlerThread. The thread is made and started on
 * the first request for a name, and the same Handler is returned afterwards. Nothing removes an
 * entry or quits a thread.
 */
package com.qiyukf.nimlib.thread.handler;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * One handler thread per name, started on first request and kept for the process.
 */
public final class HandlerManager {

    private static final HandlerManager INSTANCE = new HandlerManager();

    private final Map<String, Handler> handlers = new HashMap<>();

    public static HandlerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two callers asking for a new name at once cannot start two threads for
     * it.
     */
    public synchronized Handler getHandler(String name) {
        Handler handler = handlers.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            // HandlerThread.getLooper waits until the started thread has prepared its looper, so
            // the Handler is bound to a live looper.
            handler = new Handler(thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }
}
