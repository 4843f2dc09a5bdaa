package com.qiyukf.nimlib.net.core;

import com.qiyukf.nimlib.push.net.lbs.LbsAddress;

/**
 * A failure of the link of the given protocol.
 */
public final class NetException extends Exception {

    public NetException(LbsAddress.Protocol protocol, String message) {
        super(protocol + ": " + message);
    }
}
