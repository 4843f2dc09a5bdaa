package com.qiyukf.nimlib.biz.response;

import com.qiyukf.nimlib.push.packet.property.PacketProperties;

/**
 * A packet from the IM server: the response to the request of its serial id, or a notify (serial
 * id 0). It is valid when it carries a property body, and a success when its code is 200.
 */
public class IncomingPacket {

    private final int serialId;
    private final int code;
    private final PacketProperties properties;

    public IncomingPacket(int serialId, int code, PacketProperties properties) {
        this.serialId = serialId;
        this.code = code;
        this.properties = properties;
    }

    public final int getSerialId() {
        return serialId;
    }

    public final int getCode() {
        return code;
    }

    public final boolean isSuccess() {
        return code == 200;
    }

    public boolean isValid() {
        return properties != null;
    }

    public PacketProperties getProperties() {
        return properties;
    }

    /** What the request's caller receives on success; none by default. */
    public Object getResult() {
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{serialId=" + serialId + ", code=" + code + ", properties=" + properties + "}";
    }

    /** A packet as read from the link. */
    public static final class BizMessage {
    }
}
