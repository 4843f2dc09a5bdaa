package com.qiyukf.nimlib.biz.response.aiagent;

import com.qiyukf.nimlib.biz.response.IncomingPacket;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;

/**
 * Notify with one chunk of a streamed AI call, read by AIStreamChunk.parse.
 */
public final class AIStreamChunkPacket extends IncomingPacket {

    public AIStreamChunkPacket(PacketProperties properties) {
        super(0, 200, properties);
    }
}
