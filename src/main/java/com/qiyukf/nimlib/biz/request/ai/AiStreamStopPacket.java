/*
 * Outgoing request built solely from the given properties, with no state or behavior of its own.
 */
package com.qiyukf.nimlib.biz.request.ai;

import com.qiyukf.nimlib.biz.request.OutgoingPacket;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;

/**
 * 停止AI模型流式调用
 */
public final class AiStreamStopPacket extends OutgoingPacket {

    public AiStreamStopPacket(PacketProperties properties) {
        super(properties);
    }
}
