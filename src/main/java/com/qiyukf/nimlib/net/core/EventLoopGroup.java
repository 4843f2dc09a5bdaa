package com.qiyukf.nimlib.net.core;

import com.qiyukf.nimlib.net.socket.EventLoop;

/**
 * The event loops of a bootstrap's channels; here one loop serves them all.
 */
public final class EventLoopGroup {

    private final EventLoop loop = new EventLoop("NIM-EventLoop");

    public EventLoop next() {
        return loop;
    }

    public void shutdown() {
        loop.shutdown();
    }
}
