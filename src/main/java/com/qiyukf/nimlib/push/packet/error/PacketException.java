/*
 * An IllegalStateException that stores its cause itself and returns it from getCause, because only
 * the message reaches super.
 */
package com.qiyukf.nimlib.push.packet.error;

public final class PacketException extends IllegalStateException {
    private Throwable cause;

    PacketException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    @Override
    public final synchronized Throwable getCause() {
        return cause;
    }
}
