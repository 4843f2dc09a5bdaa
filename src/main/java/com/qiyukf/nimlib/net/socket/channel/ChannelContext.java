package com.qiyukf.nimlib.net.socket.channel;

import android.util.SparseArray;

import com.qiyukf.nimlib.net.socket.EventLoop;
import com.qiyukf.nimlib.net.socket.Transport;

import java.nio.channels.SelectionKey;

/**
 * A channel: its pipeline, event loop and transport.
 */
public interface ChannelContext {

    ChannelPipeline getPipeline();

    EventLoop getEventLoop();

    boolean isOpen();

    void close();

    ChannelFuture write(Object message);

    /** Prepares the transport with the socket options, before connect. */
    void configure(SparseArray<Object> options, long timeoutMillis) throws Exception;

    void doClose(ChannelFuture future);

    Transport getTransport();

    /** The selector key of an NIO channel, null otherwise. */
    SelectionKey selectionKey();
}
