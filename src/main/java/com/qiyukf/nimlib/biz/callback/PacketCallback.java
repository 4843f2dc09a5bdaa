package com.qiyukf.nimlib.biz.callback;

import com.qiyukf.nimlib.biz.request.OutgoingPacket;
import com.qiyukf.nimlib.biz.response.IncomingPacket;
import com.qiyukf.nimlib.invocation.BaseService;

/**
 * A submitted request waiting for its response. By default the response answers the request's
 * invocation with its code and result; subclasses add their own handling around it.
 */
public class PacketCallback {

    private final OutgoingPacket request;

    public PacketCallback(OutgoingPacket request) {
        this.request = request;
    }

    public final OutgoingPacket getRequest() {
        return request;
    }

    public void onResponse(IncomingPacket response) {
        BaseService.Invocation callback = request.getCallback();
        if (callback != null) {
            callback.setCode(response.getCode()).setResult(response.getResult()).send();
        }
    }
}
