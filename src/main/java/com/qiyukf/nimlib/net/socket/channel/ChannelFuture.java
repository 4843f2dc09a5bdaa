package com.qiyukf.nimlib.net.socket.channel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Outcome of a channel operation, set once: success, or failure with its cause.
 */
public class ChannelFuture {

    private final ChannelContext channel;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Throwable cause;

    public ChannelFuture(ChannelContext channel) {
        this.channel = channel;
    }

    public ChannelContext channel() {
        return channel;
    }

    public boolean isDone() {
        return done.getCount() == 0;
    }

    public boolean isSuccess() {
        return isDone() && cause == null;
    }

    public Throwable cause() {
        return cause;
    }

    public void setSuccess() {
        done.countDown();
    }

    public void setFailure(Throwable cause) {
        if (!isDone()) {
            this.cause = cause;
        }
        done.countDown();
    }

    /** Waits for the outcome; false when the time ran out first. */
    public boolean await(long timeoutMillis) throws InterruptedException {
        return done.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return "ChannelFuture{done=" + isDone() + ", cause=" + cause + "}";
    }
}
