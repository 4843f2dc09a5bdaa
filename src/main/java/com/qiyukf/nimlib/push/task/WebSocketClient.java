package com.qiyukf.nimlib.push.task;

import com.qiyukf.nimlib.abtest.AbTestConfig;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.push.net.lbs.LbsAddress;
import com.qiyukf.nimlib.report.time.ServerTimeUtils;
import com.qiyukf.nimlib.util.CollectionUtil;
import com.qiyukf.nimlib.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class WebSocketClient {

    /**
     * Held in a field so closeWebSocket can reach it from either the listener or the waiting
     * thread; it is set to null once closed.
     */
    private WebSocket webSocket;
    private OkHttpClient httpClient;

    public final void probe(LbsAddress address, ProbeCallback callback) {
        // Collects the timestamped steps that are joined into the single result string.
        List<String> eventItems = new ArrayList<>();
        try {
            // A count of one: the listener releases it on open or failure, so the caller can
            // return before the probe timeout.
            final CountDownLatch latch = new CountDownLatch(1);
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(AbTestConfig.getWebSocketConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(AbTestConfig.getWebSocketReadTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(AbTestConfig.getWebSocketWriteTimeout(), TimeUnit.MILLISECONDS)
                    .callTimeout(AbTestConfig.getWebSocketCallTimeout(), TimeUnit.MILLISECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url(String.format("wss://%s:%s/websocket", address.host, address.port))
                    .build();
            eventItems.add(String.format("newWebSocket %s %s", ServerTimeUtils.getTimeMillis(true), TimeUtils.currentTime()));
            webSocket = httpClient.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    // A successful open also ends the probe: the socket is closed right after, so
                    // no messages are exchanged.
                    notifyResult(String.format("onOpen %s %s", address, response.code()));
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    notifyResult(String.format("onFailure %s %s", address, t));
                }

                private void notifyResult(String message) {
                    WebSocketClient.notifyResult(callback, eventItems, message);
                    latch.countDown();
                    closeWebSocket();
                }
            });

            try {
                // With a probe timeout of 3000 ms and no listener event within it, await returns
                // false and the timeout message is delivered. A listener event arriving later is
                // then ignored because the flag is already set.
                if (!latch.await(AbTestConfig.getWebSocketProbeTimeout(), TimeUnit.MILLISECONDS)) {
                    String message = String.format("latch.await timeout: %s", address);
                    Logger.e("WebSocketClient", message);
                    notifyResult(callback, eventItems, message);
                    closeWebSocket();
                }
            } catch (InterruptedException e) {
                // An interrupt is handled like a timeout: the result is reported once and the
                // socket is closed.
                String message = String.format("latch.await interrupted: %s %s", address, e);
                Logger.d("WebSocketClient", message, e);
                notifyResult(callback, eventItems, message);
                closeWebSocket();
            }
        } catch (Throwable t) {
            // Failures while building the client or request are only logged, and the callback is
            // then never invoked.
            Logger.d("WebSocketClient", "probe exception", t);
        }
    }

    private static void notifyResult(ProbeCallback callback, List<String> eventItems, String message) {
        // The flag flips only once per callback object, so reusing one ProbeCallback for a second
        // probe would deliver nothing.
        if (callback.notified.compareAndSet(false, true)) {
            try {
                eventItems.add(String.format("notifyResult %s %s %s", message,
                        ServerTimeUtils.getTimeMillis(true), System.currentTimeMillis()));
                // A throwing onResult is caught so that the caller still closes the socket.
                callback.onResult(CollectionUtil.join(eventItems, "\n"));
            } catch (Throwable t) {
                Logger.d("WebSocketClient", "onResult exception", t);
            }
        }
    }

    private void closeWebSocket() {
        try {
            WebSocket webSocket = this.webSocket;
            if (webSocket != null) {
                // Code 1000 is the WebSocket normal-closure status.
                webSocket.close(1000, "Closing Connection");
                this.webSocket = null;
            }
        } catch (Throwable t) {
            Logger.d("WebSocketClient", "closeWebSocket exception", t);
        }
    }

    /**
     * Callback for WebSocket probe operations; the result is delivered at most once.
     */
    public abstract static class ProbeCallback {

        /**
         * Private, but the enclosing class's static notifyResult reads it to enforce the once-only
         * delivery.
         */
        private final AtomicBoolean notified = new AtomicBoolean(false);

        /**
         * Called when the probe operation completes
         * 
         * @param result String result containing detailed information about the probe operation
         */
        public abstract void onResult(String result);
    }
}
