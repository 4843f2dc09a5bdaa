/*
 * Channel failure that keeps its message and the underlying cause.
 */
package com.qiyukf.nimlib.net.socket.channel;

public final class ChannelException extends Exception {

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
