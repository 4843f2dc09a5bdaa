/*
 * Response holding one property set per AI user. getResult converts each set, in list order,
 * through AiProtocolTransfer into a NIMAIUser for the request's caller.
 */
package com.qiyukf.nimlib.biz.response.ai;

import com.qiyukf.nimlib.ai.AiProtocolTransfer;
import com.qiyukf.nimlib.biz.response.IncomingPacket;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Response to AiUserListPacket: one property body per AI user.
 */
public final class AiUserListResponse extends IncomingPacket {

    private final List<PacketProperties> users;

    public AiUserListResponse(int serialId, int code, List<PacketProperties> users) {
        // No single body is passed, so isValid reports false here; the users list carries the
        // data.
        super(serialId, code, null);
        this.users = users;
    }

    @Override
    public List<NIMAIUser> getResult() {
        List<NIMAIUser> result = new ArrayList<>();
        for (PacketProperties user : users) {
            result.add(AiProtocolTransfer.fromProperty(user));
        }
        return result;
    }
}
