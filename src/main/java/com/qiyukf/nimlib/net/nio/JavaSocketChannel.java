/*
 * Adapts a non-blocking java.nio SocketChannel to the Transport interface used by the channel
 * pipeline. configure must run first, because it opens the channel. register then attaches the
 * channel to a selector with no interest ops. connect either succeeds at once or sets OP_CONNECT
 * so finishConnect can run later. Outgoing buffers are queued and written strictly in order by
 * flush. close fails every buffer still queued.
 */
package com.qiyukf.nimlib.net.nio;

import android.util.SparseArray;

import com.qiyukf.nimlib.net.socket.Transport;
import com.qiyukf.nimlib.net.socket.channel.ChannelContext;
import com.qiyukf.nimlib.net.socket.channel.ChannelException;
import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;
import com.qiyukf.nimlib.net.util.SocketUtils;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.LinkedList;
import java.util.List;

/**
 * Java NIO 实现的 SocketChannel
 */
public final class JavaSocketChannel implements Transport {

    /**
     * FIFO of buffers not yet fully written; only the head is ever written, so bytes leave in the
     * order write was called.
     */
    private final List<PendingWrite> pendingWrites = new LinkedList<>();
    private SocketChannel channel;
    private SelectionKey selectionKey;
    private ChannelContext context;
    /**
     * True only while flush is draining the queue. A write made from a future callback during
     * flush just enqueues, and the running loop picks it up.
     */
    private boolean flushing = false;

    public JavaSocketChannel(ChannelContext ctx) {
        this.context = ctx;
    }

    /**
     * Opens a fresh non-blocking channel and applies each option keyed by a java.net.SocketOptions
     * constant. Keys not matched here are ignored, and a value of the wrong boxed type throws
     * ClassCastException.
     */
    public final void configure(SparseArray<Object> options) throws Exception {
        // 创建Socket的Channel
        SocketChannel channel = SelectorProvider.provider().openSocketChannel();
        this.channel = channel;
        channel.configureBlocking(false);
        // 配置Socket选项
        for (int i = 0; i < options.size(); i++) {
            int optionName = options.keyAt(i);
            // 配置option
            Object value = options.valueAt(i);
            if (optionName == SocketOptions.SO_RCVBUF) {
                channel.socket().setReceiveBufferSize((Integer) value);
            } else if (optionName == SocketOptions.SO_SNDBUF) {
                channel.socket().setSendBufferSize((Integer) value);
            } else if (optionName == SocketOptions.TCP_NODELAY) {
                channel.socket().setTcpNoDelay((Boolean) value);
            } else if (optionName == SocketOptions.SO_KEEPALIVE) {
                channel.socket().setKeepAlive((Boolean) value);
            } else if (optionName == SocketOptions.SO_REUSEADDR) {
                channel.socket().setReuseAddress((Boolean) value);
            } else if (optionName == SocketOptions.SO_LINGER) {
                // A positive value enables linger for that many seconds, e.g. 5 gives
                // setSoLinger(true, 5); 0 or a negative value disables it.
                int soLinger = (Integer) value;
                channel.socket().setSoLinger(soLinger > 0, soLinger);
            } else if (optionName == SocketOptions.IP_TOS) {
                channel.socket().setTrafficClass((Integer) value);
            }
        }
    }

    /**
     * The interest set starts empty; doConnect and doWrite add OP_CONNECT or OP_WRITE when needed.
     * The context becomes the key's attachment.
     */
    public final SelectionKey register(Selector selector, ChannelContext ctx) throws ClosedChannelException {
        SelectionKey selectionKey = channel.register(selector, 0, ctx);
        this.selectionKey = selectionKey;
        return selectionKey;
    }

    @Override
    public final boolean connect(SocketAddress remoteAddress) throws Exception {
        return doConnect(remoteAddress);
    }

    public final boolean isOpen() {
        return channel != null && channel.isOpen();
    }

    @Override
    public final boolean isActive() {
        return channel != null && channel.isOpen() && channel.isConnected();
    }

    public final int read(ByteBuffer buf) throws IOException {
        return channel.read(buf);
    }

    public final void close() throws IOException {
        channel.close();
        // fail all pending writes
        for (PendingWrite write : pendingWrites) {
            // Each queued future fails with a cause from SocketUtils.connectionError, which is
            // null if the context's transport still reports active.
            write.future.setFailure(new ChannelException("Throwable in JavaSocket close", SocketUtils.connectionError(context)));
        }
        pendingWrites.clear();
    }

    @Override
    public final void write(ByteBuffer buf, final ChannelFuture writeFuture) {
        // The buffer is queued before flushing, so a call made while a flush is running is still
        // written later, in order.
        pendingWrites.add(new PendingWrite(buf, writeFuture));
        flush();
    }

    public final void flush() {
        // the flushing flag prevents re-entrant flushing
        if (flushing) {
            return;
        }
        flushing = true;
        // try write all pending writes
        while (!pendingWrites.isEmpty()) {
            // Peeks rather than removes, so a partly written head stays first and keeps its
            // position for the next attempt.
            PendingWrite write = pendingWrites.get(0);
            if (doWrite(write.buf, write.future)) {
                pendingWrites.remove(write);
            } else {
                break;
            }
        }
        flushing = false;
    }

    public final boolean isFlushing() {
        return flushing;
    }

    @Override
    public final void finishConnect() throws Exception {
        if (!channel.finishConnect()) {
            throw new Error();
        }
    }

    /**
     * Returns true only when the buffer is fully written and its future has succeeded; false
     * leaves it queued for a later flush.
     */
    private boolean doWrite(ByteBuffer buf, ChannelFuture future) {
        if (buf.remaining() == 0) {
            // just notify write success and return
            future.setSuccess();
            return true;
        }
        try {
            // Makes at most seven write calls per flush, so a large buffer on a fast socket does
            // not hold the event loop indefinitely.
            for (int i = 9; i < 16; i++) {
                int writeAmount = channel.write(buf);
                // Zero bytes accepted means the socket send buffer is full; OP_WRITE asks the
                // selector to signal when space frees up.
                if (writeAmount == 0) {
                    selectionKey.interestOps(SelectionKey.OP_WRITE);
                    // return in loop cause we have not finished all data
                    return false;
                } else {
                    if (buf.remaining() <= 0) {
                        // notify write success
                        future.setSuccess();
                        return true;
                    }
                }
            }
            // data left after the write attempts, reschedule
            context.getEventLoop().execute(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            });
            return false;
        } catch (Throwable e) {
            context.getPipeline().fireExceptionCaught(e);
        }
        return false;
    }

    /**
     * A non-blocking connect returns true only if the connection completed immediately. Otherwise
     * the caller waits for OP_CONNECT and then calls finishConnect.
     */
    private boolean doConnect(SocketAddress remoteAddress) throws Exception {
        boolean isConnected = false;
        try {
            // trigger connect action
            isConnected = channel.connect(remoteAddress);
            // wait for OP_CONNECT only while the connection is pending
            if (!isConnected) {
                selectionKey.interestOps(SelectionKey.OP_CONNECT);
            }
        } catch (Throwable e) {
            // close channel
            try {
                channel.close();
            } catch (IOException ignore) { }
            // just throw the cause
            throw e;
        }
        return isConnected;
    }

    private final static class PendingWrite {
        ByteBuffer buf;
        ChannelFuture future;

        PendingWrite(ByteBuffer buf, ChannelFuture future) {
            this.buf = buf;
            this.future = future;
        }
    }
}
