package com.qiyukf.nimlib.biz.response.aiagent;

import com.qiyukf.nimlib.biz.response.IncomingPacket;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;

/**
 * A response that carries, besides its body, the condition its handler passes on.
 */
public final class ConditionalPacket extends IncomingPacket {

    private final Object condition;

    public ConditionalPacket(int serialId, int code, PacketProperties properties, Object condition) {
        super(serialId, code, properties);
        this.condition = condition;
    }

    public Object getCondition() {
        return condition;
    }
}
