/*
 * Forwards every incoming packet to the inherited handle method with a null second argument,
 * without checking validity.
 */
package com.qiyukf.nimlib.biz.aiagent;

import com.qiyukf.nimlib.biz.handler.PacketHandler;
import com.qiyukf.nimlib.biz.response.IncomingPacket;

public final class ErrorNotifyHandler extends PacketHandler {

    @Override
    public final void process(IncomingPacket packet) {
        handle(packet, null);
    }
}
