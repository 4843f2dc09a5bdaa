/*
 * Adapts a WebSocketClient to the Transport interface so the pipeline can drive a WebSocket like a
 * socket. openClient prepares the client and connect starts the handshake. The owning channel's
 * listener calls onOpen when the handshake completes; until then webSocket is null, and the
 * connection counts as neither open nor active. Each write sends a buffer's remaining bytes as one
 * binary message.
 */
package com.qiyukf.nimlib.net.websocket;

import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.net.core.NetException;
import com.qiyukf.nimlib.net.socket.Transport;
import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;
import com.qiyukf.nimlib.push.net.lbs.LbsAddress;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class WebSocketConnection implements Transport {

    private final WebSocketChannel channel;
    private final WebSocketClient client;
    private final WebSocketListener listener;

    private WebSocket webSocket = null;

    public WebSocketConnection(WebSocketChannel webSocketChannel, WebSocketListener listener) {
        this.channel = webSocketChannel;
        this.client = new WebSocketClient();
        this.listener = listener;
    }

    @Override
    public boolean connect(SocketAddress remoteAddress) throws Exception {
        Logger.d("NimWebSocket", "connect:" + remoteAddress);
        if (remoteAddress instanceof InetSocketAddress) {
            InetSocketAddress inetSocketAddress= ((InetSocketAddress) remoteAddress);
            client.connect(new LbsAddress(inetSocketAddress.getHostName(), inetSocketAddress.getPort()));
            return true;
        } else {
            throw new NetException(LbsAddress.Protocol.WEBSOCKET, "doConnect " + remoteAddress);
        }
    }


    /**
     * Must run before connect, which uses the client and listener set up here.
     */
    public void openClient(long timeoutMillis) throws Exception {
        client.open(listener, timeoutMillis);
    }

    /** The socket, once its opening handshake is done. */
    void onOpen(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    public boolean isOpen() {
        return webSocket != null;
    }

    @Override
    public boolean isActive() {
        return isOpen();
    }

    @Override
    public void finishConnect() throws Exception {
        // nothing to do
    }

    /**
     * Clearing the reference first makes isOpen false right away. The client is closed even before
     * the opening handshake is done; a second call does nothing.
     */
    public void close() throws IOException {
        Logger.d("NimWebSocket", String.format("close webSocket: %s", webSocket));
        webSocket = null;
        client.close();
    }

    @Override
    public void write(ByteBuffer buf, ChannelFuture writeFuture) {
        if (webSocket == null) {
            Logger.e("NimWebSocket", String.format("writeAndFlush when webSocket: %s", webSocket));
            return;
        }

        // Reading the bytes advances buf to its limit; an empty buffer sends nothing, but its
        // future still succeeds.
        int controlFrameRemaining = buf.remaining();
        if (controlFrameRemaining > 0) {
            byte[] b = new byte[controlFrameRemaining];
            buf.get(b);
            client.send(b);
        }

        // Success means the message was handed to OkHttp, not that the peer received it.
        writeFuture.setSuccess();
    }
}
