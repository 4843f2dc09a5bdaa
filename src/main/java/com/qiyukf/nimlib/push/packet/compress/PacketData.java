package com.qiyukf.nimlib.push.packet.compress;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reader over a packet's bytes, little-endian like the packets themselves.
 */
public final class PacketData {

    private final ByteBuffer buffer;

    public PacketData(ByteBuffer buffer) {
        this.buffer = buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public int readInt() {
        return buffer.getInt();
    }

    /** The bytes not read yet, from the buffer's position. */
    public ByteBuffer getBuffer() {
        return buffer;
    }
}
