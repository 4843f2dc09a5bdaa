package com.qiyukf.nimlib.push.packet.compress;

/**
 * An encoded packet, as PacketCodec.encode returns it.
 */
public final class Packet {
}
