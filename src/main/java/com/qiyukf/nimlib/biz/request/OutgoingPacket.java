package com.qiyukf.nimlib.biz.request;

import com.qiyukf.nimlib.invocation.BaseService;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request to the IM server: its property body, a serial id that its response carries back, and
 * the caller's pending invocation, answered when the response arrives.
 */
public abstract class OutgoingPacket {

    private static final AtomicInteger SERIAL = new AtomicInteger();

    private final int serialId = SERIAL.incrementAndGet();
    private final PacketProperties properties;
    private BaseService.Invocation callback;

    protected OutgoingPacket(PacketProperties properties) {
        this.properties = properties;
    }

    public final int getSerialId() {
        return serialId;
    }

    public final PacketProperties getProperties() {
        return properties;
    }

    public final BaseService.Invocation getCallback() {
        return callback;
    }

    public final void setCallback(BaseService.Invocation callback) {
        this.callback = callback;
    }

    /** A request as framed for the link. */
    public static final class BizMessage {
    }
}
