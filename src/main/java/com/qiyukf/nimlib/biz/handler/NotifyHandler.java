package com.qiyukf.nimlib.biz.handler;

import com.qiyukf.nimlib.biz.response.IncomingPacket;

/**
 * Base of the handlers of notify packets, which the server sends without a request.
 */
public abstract class NotifyHandler {

    public abstract void process(IncomingPacket packet);
}
