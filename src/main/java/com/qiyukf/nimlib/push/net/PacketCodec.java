/*
 * Declares the codec contract for the push link: encoding outgoing business messages into packets,
 * decoding received buffers (which may throw a compression error), writing raw buffers with retry
 * counts, and disconnecting.
 */
package com.qiyukf.nimlib.push.net;

import com.qiyukf.nimlib.biz.request.OutgoingPacket;
import com.qiyukf.nimlib.biz.response.IncomingPacket;
import com.qiyukf.nimlib.push.packet.compress.CompressionException;
import com.qiyukf.nimlib.push.packet.compress.Packet;

import java.nio.ByteBuffer;

public interface PacketCodec {

    void write(ByteBuffer buffer, int retryCount, int maxRetryCount, String type);

    Packet encode(OutgoingPacket.BizMessage request);

    IncomingPacket.BizMessage decode(ByteBuffer data) throws CompressionException;

    void disconnect();
}
