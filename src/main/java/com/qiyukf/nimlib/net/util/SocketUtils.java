/*
 * Static helpers for the socket layer. One posts tasks to an event loop without throwing once the
 * loop has shut down; the other picks the exception that explains why a channel cannot be used.
 */
package com.qiyukf.nimlib.net.util;

import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.net.socket.channel.ChannelContext;

import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class SocketUtils {

    static final ClosedChannelException closedException = new ClosedChannelException();
    static final NotYetConnectedException notConnectedException = new NotYetConnectedException();

    public static void execute(Executor executor, Runnable command) {
        try {
            executor.execute(command);
        } catch (RejectedExecutionException ignore) {
            Logger.f("socket", "execute task in terminated event loog");
        }
    }

    /**
     * Returns null when the transport is active. Otherwise it returns the shared not-connected
     * instance if the context is still open, else the shared closed instance.
     */
    public static Exception connectionError(ChannelContext context) {
        if (!context.getTransport().isActive()) {
            return context.isOpen() ? notConnectedException : closedException;
        } else {
            return null;
        }
    }
}
