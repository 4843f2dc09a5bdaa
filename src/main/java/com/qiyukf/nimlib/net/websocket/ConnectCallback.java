package com.qiyukf.nimlib.net.websocket;

/**
 * Outcome of a WebSocket link's opening handshake.
 */
public interface ConnectCallback {

    void onConnected();

    void onFailed(Throwable cause);
}
