/*
 * Collects socket options, a handler and a connect timeout, then builds one WebSocketChannel per
 * connect call. Every channel shares the single EventLoopGroup created in the constructor. The
 * settings are handed to the channel's pipeline, which performs the connection, and shutdown stops
 * the shared group for every channel made here.
 */
package com.qiyukf.nimlib.net.websocket;

import android.util.SparseArray;

import com.qiyukf.nimlib.net.core.EventLoopGroup;
import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;
import com.qiyukf.nimlib.net.socket.channel.ChannelHandler;
import com.qiyukf.nimlib.net.socket.channel.ChannelPipeline;
import com.qiyukf.nimlib.push.net.lbs.LbsAddress;

public final class WebSocketBootstrap {

    private final EventLoopGroup group;

    private final SparseArray<Object> options = new SparseArray<>();
    private ChannelHandler handler;
    private long timeout;

    public WebSocketBootstrap() {
        group = new EventLoopGroup();
    }

    /**
     * A null value removes the option. Puts and removes lock on the map, so calls from several
     * threads do not corrupt it.
     */
    public final <T> WebSocketBootstrap setOption(int option, T value) {
        if (value == null) {
            synchronized (options) {
                options.remove(option);
            }
        } else {
            synchronized (options) {
                options.put(option, value);
            }
        }
        return this;
    }

    public final WebSocketBootstrap setHandler(ChannelHandler handler) {
        this.handler = handler;
        return this;
    }

    public final WebSocketBootstrap setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public final ChannelFuture connect(final LbsAddress address, ConnectCallback connectHandler) {
        WebSocketChannel channel = new WebSocketChannel(group, connectHandler);
        final ChannelPipeline pipeline = channel.getPipeline();
        return pipeline.connect(address, options, handler, timeout);
    }

    public final void shutdown() {
        if (group != null) {
            group.shutdown();
        }
    }
}
