/*
 * Acts as the ChannelContext for one WebSocket connection, tying a ChannelPipeline to a
 * WebSocketConnection transport. OkHttp listener callbacks are forwarded to the pipeline by
 * posting them onto its event loop. The ConnectCallback hears whether the handshake succeeded or
 * failed. Closing is routed through the pipeline, and doClose closes the transport once;
 * closeFuture then records the close, and later opens or closes no longer act.
 */
package com.qiyukf.nimlib.net.websocket;

import android.util.SparseArray;

import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.net.core.EventLoopGroup;
import com.qiyukf.nimlib.net.socket.EventLoop;
import com.qiyukf.nimlib.net.socket.Transport;
import com.qiyukf.nimlib.net.socket.channel.ChannelContext;
import com.qiyukf.nimlib.net.socket.channel.ChannelException;
import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;
import com.qiyukf.nimlib.net.socket.channel.ChannelPipeline;
import com.qiyukf.nimlib.net.util.SocketUtils;

import java.nio.channels.SelectionKey;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public final class WebSocketChannel implements ChannelContext {
    private final ChannelPipeline pipeline;
    private final WebSocketConnection connection;
    private final ChannelFuture closeFuture;

    public WebSocketChannel(EventLoopGroup group, ConnectCallback handler) {
        this.pipeline = new ChannelPipeline(this, group);
        // The listener reads closeFuture only when a callback fires, after the constructor has
        // assigned it.
        this.connection = new WebSocketConnection(this, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // A channel closed during the handshake stays closed: its close frame goes out now.
                if (closeFuture.isDone()) {
                    return;
                }
                connection.onOpen(webSocket);
                handler.onConnected();
                SocketUtils.execute(pipeline.eventLoop(), pipeline::fireChannelActive);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                SocketUtils.execute(pipeline.eventLoop(), () -> pipeline.fireChannelRead(bytes.asByteBuffer()));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // The connection is open only after onOpen, so onFailed reports handshake
                // failures; a failure on an open socket reaches the pipeline only as an exception.
                if (!connection.isOpen()) {
                    handler.onFailed(t);
                }
                SocketUtils.execute(pipeline.eventLoop(), () -> pipeline.fireExceptionCaught(t));
                close();
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // The peer's close frame is answered by closing the whole channel.
                close();
            }
        });
        this.closeFuture = new ChannelFuture(this);
    }

    @Override
    public final ChannelPipeline getPipeline() {
        return pipeline;
    }

    @Override
    public final EventLoop getEventLoop() {
        return pipeline.eventLoop();
    }

    @Override
    public final boolean isOpen() {
        return connection.isOpen();
    }

    @Override
    public final void close() {
        Logger.d("WebSocketChannel", String.format("close"));
        pipeline.close();
    }

    @Override
    public final ChannelFuture write(Object message) {
        return pipeline.write(message);
    }

    @Override
    public final void configure(SparseArray<Object> options, long timeoutMillis) throws Exception {
        // Options are not applied here; only the timeout is used, as the OkHttp connect timeout.
        connection.openClient(timeoutMillis);
    }

    @Override
    public final void doClose(final ChannelFuture future) {
        if (closeFuture.isDone()) {
            Logger.e("WebSocketChannel", String.format("doClose when closeFuture isDone %s", future));
            return;
        }

        // Activity is sampled before closing, so channelInactive fires only for a channel that
        // went from active to inactive. It fires at most once, because a second doClose returns
        // early.
        final boolean isActive = connection.isActive();
        try {
            connection.close();
            closeFuture.setSuccess();
        } catch (Throwable e) {
            closeFuture.setFailure(new ChannelException("Throwable in NioSocketChannel doClose", e));
        } finally {
            if (isActive && !connection.isActive()) {
                SocketUtils.execute(pipeline.eventLoop(), new Runnable() {
                    @Override
                    public void run() {
                        pipeline.fireChannelInactive();
                    }
                });
            }
        }
    }

    @Override
    public final Transport getTransport() {
        return connection;
    }

    @Override
    public final SelectionKey selectionKey() {
        // There is no NIO selector behind this channel, so no key exists.
        return null;
    }
}
