/*
 * Completion flag and optional failure cause of one channel operation, tied to its channel.
 * Callers poll isDone; a non-null cause marks failure.
 */
package com.qiyukf.nimlib.net.socket.channel;

/**
 * Outcome of a channel operation, set once: success, or failure with its cause.
 */
public class ChannelFuture {

    private final ChannelContext channel;
    private volatile boolean done;
    private volatile Throwable cause;

    public ChannelFuture(ChannelContext channel) {
        this.channel = channel;
    }

    public ChannelContext channel() {
        return channel;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Unsynchronized and sets no cause; any later setFailure then finds done and is ignored.
     */
    public void setSuccess() {
        done = true;
    }

    public synchronized void setFailure(Throwable cause) {
        // Only the first outcome counts; a second failure, or one after success, changes nothing.
        if (!done) {
            this.cause = cause;
            done = true;
        }
    }

    @Override
    public String toString() {
        return "ChannelFuture{done=" + done + ", cause=" + cause + "}";
    }
}
