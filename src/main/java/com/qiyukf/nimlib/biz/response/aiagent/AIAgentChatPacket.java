package com.qiyukf.nimlib.biz.response.aiagent;

import com.qiyukf.nimlib.biz.response.IncomingPacket;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;

/**
 * Notify with the result of an AI agent call, read by AIAgentChatNotifyHandler (tags 1..8).
 */
public final class AIAgentChatPacket extends IncomingPacket {

    public AIAgentChatPacket(PacketProperties properties) {
        super(0, 200, properties);
    }
}
