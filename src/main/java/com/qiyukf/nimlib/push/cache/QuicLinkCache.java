/*
 * Lazily creates the single QUIC link cache; the synchronized getInstance builds exactly one
 * instance even under concurrent first calls.
 */
package com.qiyukf.nimlib.push.cache;

import com.qiyukf.nimlib.push.net.lbs.LbsAddress;

public final class QuicLinkCache extends AbstractLinkCache {
    private static QuicLinkCache instance;

    public static synchronized QuicLinkCache getInstance() {
        if (instance == null) {
            instance = new QuicLinkCache();
        }
        return instance;
    }

    private QuicLinkCache() {}

    @Override
    protected LbsAddress.Protocol getProtocol() {
        return LbsAddress.Protocol.QUIC;
    }
}
