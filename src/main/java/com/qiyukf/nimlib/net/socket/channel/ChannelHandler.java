package com.qiyukf.nimlib.net.socket.channel;

/**
 * Receives a channel's events, on its event loop.
 */
public interface ChannelHandler {

    void channelActive(ChannelContext ctx);

    /** A message received; for a WebSocket, a ByteBuffer of one binary frame. */
    void channelRead(ChannelContext ctx, Object message);

    void channelInactive(ChannelContext ctx);

    void exceptionCaught(ChannelContext ctx, Throwable cause);
}
