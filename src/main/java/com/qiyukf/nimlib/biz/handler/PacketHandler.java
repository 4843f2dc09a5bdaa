package com.qiyukf.nimlib.biz.handler;

import com.qiyukf.nimlib.biz.callback.PacketCallback;
import com.qiyukf.nimlib.biz.response.IncomingPacket;
import com.qiyukf.nimlib.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the handlers of response packets: a response answers the submitted request of its
 * serial id, once.
 */
public abstract class PacketHandler {

    private static final Map<Integer, PacketCallback> PENDING = new ConcurrentHashMap<>();

    /** Keeps a submitted request until its response is handled. */
    public static void await(PacketCallback callback) {
        PENDING.put(callback.getRequest().getSerialId(), callback);
    }

    public abstract void process(IncomingPacket packet);

    /**
     * The condition is what the handler read from the packet; it is logged with the packet.
     */
    protected final void handle(IncomingPacket packet, Object condition) {
        PacketCallback callback = PENDING.remove(packet.getSerialId());
        Logger.d("PacketHandler", "handle " + packet + ", condition: " + condition + ", pending: " + (callback != null));
        if (callback != null) {
            callback.onResponse(packet);
        }
    }
}
