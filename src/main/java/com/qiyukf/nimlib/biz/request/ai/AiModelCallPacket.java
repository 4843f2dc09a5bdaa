/*
 * Outgoing request carrying only the given properties; its serial id and callback come from
 * OutgoingPacket.
 */
package com.qiyukf.nimlib.biz.request.ai;

import com.qiyukf.nimlib.biz.request.OutgoingPacket;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;

/**
 * 代理调用AI模型
 */
public final class AiModelCallPacket extends OutgoingPacket {

    public AiModelCallPacket(PacketProperties properties) {
        super(properties);
    }
}
