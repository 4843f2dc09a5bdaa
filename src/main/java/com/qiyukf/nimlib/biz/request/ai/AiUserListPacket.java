/*
 * Outgoing request whose entire body is the given properties; its response is AiUserListResponse.
 */
package com.qiyukf.nimlib.biz.request.ai;

import com.qiyukf.nimlib.biz.request.OutgoingPacket;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;

/**
 * 获取AI数字人列表
 */
public final class AiUserListPacket extends OutgoingPacket {

    public AiUserListPacket(PacketProperties properties) {
        super(properties);
    }
}
