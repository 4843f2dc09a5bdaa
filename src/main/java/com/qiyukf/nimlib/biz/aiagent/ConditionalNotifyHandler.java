/*
 * Forwards packets to the inherited handle method, passing the condition from the
 * ConditionalPacket when the packet is valid and null otherwise, so invalid packets skip the cast.
 */
package com.qiyukf.nimlib.biz.aiagent;

import com.qiyukf.nimlib.biz.handler.PacketHandler;
import com.qiyukf.nimlib.biz.response.IncomingPacket;
import com.qiyukf.nimlib.biz.response.aiagent.ConditionalPacket;

public final class ConditionalNotifyHandler extends PacketHandler {

    @Override
    public final void process(IncomingPacket packet) {
        if (!packet.isValid()) {
            handle(packet, null);
            return;
        }
        handle(packet, ((ConditionalPacket) packet).getCondition());
    }
}
