/*
 * Wraps an OkHttp WebSocket. open builds the client with timeouts and keeps the listener; connect
 * starts the handshake to a wss URL; send queues binary messages; close sends a normal closure.
 * open must run before connect, and connect before send.
 */
package com.qiyukf.nimlib.net.websocket;

import com.qiyukf.nimlib.abtest.AbTestConfig;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.push.net.lbs.LbsAddress;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public final class WebSocketClient {

    private OkHttpClient httpClient;

    private WebSocket webSocket;

    private WebSocketListener listener;

    /**
     * Read and write timeouts come from AbTestConfig, separate from the connect timeout; the
     * result is always true.
     */
    public final boolean open(WebSocketListener listener, long timeoutMillis) {
        this.listener = listener;

        httpClient = new OkHttpClient.Builder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(AbTestConfig.getReadWriteTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(AbTestConfig.getReadWriteTimeout(), TimeUnit.MILLISECONDS)
                .build();
        return true;
    }

    public final void connect(LbsAddress address) {
        Logger.d("WebSocketClient", String.format("connect %s", address));
        Request request = new Request.Builder()
                .url(String.format("wss://%s:%s/websocket", address.host, address.port))
                .build();
        // newWebSocket returns at once; handshake progress and incoming messages arrive through
        // the listener.
        webSocket = httpClient.newWebSocket(request, listener);
    }

    public final void send(byte[] b) {
        // OkHttp returns false when the message could not be queued, for instance after the socket
        // has closed; here that result is only logged.
        boolean ret = webSocket.send(ByteString.of(b));
        Logger.d("WebSocketClient", String.format("send %s %s", b.length, ret));
    }

    @Override
    protected final void finalize() throws Throwable {
        try {
            Logger.d("WebSocketClient", "finalize");
            close();
        } finally {
            super.finalize();
        }
    }

    public final void close() {
        try {
            if (webSocket != null) {
                // 1000 is the standard normal-closure code; clearing the field makes a second
                // close do nothing.
                webSocket.close(1000, "Closing Connection");
                webSocket = null;
            }
        } catch (Throwable e) {
            Logger.d("WebSocketClient", "closeWebSocket exception", e);
        }
    }
}
