/*
 * A checked exception for compression failures that carries only a message.
 */
package com.qiyukf.nimlib.push.packet.compress;

public final class CompressionException extends Exception {

    public CompressionException(String message) {
        super(message);
    }
}
