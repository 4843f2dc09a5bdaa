/*
 * Lazily creates the single WebSocket link cache; the synchronized getInstance ensures concurrent
 * first calls still construct only one instance.
 */
package com.qiyukf.nimlib.push.cache;

import com.qiyukf.nimlib.push.net.lbs.LbsAddress;

public final class WebSocketLinkCache extends AbstractLinkCache {
    private static WebSocketLinkCache instance;

    public static synchronized WebSocketLinkCache getInstance() {
        if (instance == null) {
            instance = new WebSocketLinkCache();
        }
        return instance;
    }

    private WebSocketLinkCache() {}

    @Override
    protected LbsAddress.Protocol getProtocol() {
        return LbsAddress.Protocol.WEBSOCKET;
    }
}
