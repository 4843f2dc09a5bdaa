package com.qiyukf.nimlib.net.socket.channel;

import android.util.SparseArray;

import com.qiyukf.nimlib.net.core.EventLoopGroup;
import com.qiyukf.nimlib.net.socket.EventLoop;
import com.qiyukf.nimlib.net.util.SocketUtils;
import com.qiyukf.nimlib.push.net.lbs.LbsAddress;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Runs a channel's connect, writes and close on its event loop and passes its events to its
 * handler. The fire methods are called on the event loop.
 */
public final class ChannelPipeline {

    private final ChannelContext channel;
    private final EventLoop eventLoop;
    private volatile ChannelHandler handler;

    public ChannelPipeline(ChannelContext channel, EventLoopGroup group) {
        this.channel = channel;
        this.eventLoop = group.next();
    }

    public EventLoop eventLoop() {
        return eventLoop;
    }

    /**
     * Configures the transport and starts the connect. The future succeeds when the transport
     * reports it connected at once, and fails with the first error (UnknownHostException when the
     * host does not resolve).
     */
    public ChannelFuture connect(final LbsAddress address, final SparseArray<Object> options, ChannelHandler handler, final long timeoutMillis) {
        this.handler = handler;
        final ChannelFuture future = new ChannelFuture(channel);
        SocketUtils.execute(eventLoop, () -> {
            try {
                channel.configure(options, timeoutMillis);
                // Resolved, yet keeping the host as given, so that getHostName() does no reverse lookup.
                InetAddress resolved = InetAddress.getByAddress(address.host, InetAddress.getByName(address.host).getAddress());
                if (channel.getTransport().connect(new InetSocketAddress(resolved, address.port))) {
                    future.setSuccess();
                }
            } catch (Throwable t) {
                future.setFailure(t);
                fireExceptionCaught(t);
            }
        });
        return future;
    }

    /** Writes a ByteBuffer to the transport. */
    public ChannelFuture write(final Object message) {
        final ChannelFuture future = new ChannelFuture(channel);
        SocketUtils.execute(eventLoop, () -> channel.getTransport().write((ByteBuffer) message, future));
        return future;
    }

    public void close() {
        SocketUtils.execute(eventLoop, () -> channel.doClose(new ChannelFuture(channel)));
    }

    public void fireChannelActive() {
        if (handler != null) {
            handler.channelActive(channel);
        }
    }

    public void fireChannelRead(Object message) {
        if (handler != null) {
            handler.channelRead(channel, message);
        }
    }

    public void fireChannelInactive() {
        if (handler != null) {
            handler.channelInactive(channel);
        }
    }

    public void fireExceptionCaught(Throwable cause) {
        if (handler != null) {
            handler.exceptionCaught(channel, cause);
        }
    }
}
