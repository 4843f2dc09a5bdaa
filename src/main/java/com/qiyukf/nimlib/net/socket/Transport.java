package com.qiyukf.nimlib.net.socket;

import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * The connection under a channel (an NIO socket or a WebSocket).
 */
public interface Transport {

    /** True when connected at once; otherwise finishConnect completes it later. */
    boolean connect(SocketAddress remoteAddress) throws Exception;

    void finishConnect() throws Exception;

    boolean isActive();

    void write(ByteBuffer buf, ChannelFuture writeFuture);
}
