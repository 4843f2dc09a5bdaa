package com.qiyukf.nimlib.push.packet;

/**
 * Header ids of a packet on the push link: service, command and serial id.
 */
public final class PushPacket {
    private final byte serviceId;
    private final byte commandId;
    private final short serialId;

    public PushPacket(byte serviceId, byte commandId, short serialId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
        this.serialId = serialId;
    }

    public byte getServiceId() {
        return serviceId;
    }

    public byte getCommandId() {
        return commandId;
    }

    public short getSerialId() {
        return serialId;
    }
}
