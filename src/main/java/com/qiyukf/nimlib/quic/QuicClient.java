/*
 * Thin Java wrapper over a native QUIC client in the quicclient-jni library. initialize creates
 * the native object and keeps its handle; connect, send, close and getQuicStats forward to native
 * code only while that handle is nonzero, otherwise returning -1, null or nothing. cleanUp
 * destroys the native object and zeroes the handle, so later calls become no-ops until initialize
 * runs again; finalize calls cleanUp as a last resort.
 */
package com.qiyukf.nimlib.quic;

import com.qiyukf.nimlib.log.Logger;

public class QuicClient {
    private static final String TAG = "QuicClient";

    /**
     * Zero means no native object exists.
     */
    private long nativeHandle;

    static private boolean libraryLoaded = false;

    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    static {
        // A failed load is recorded rather than thrown, so callers check isLibraryLoaded before
        // using any native method.
        try {
            System.loadLibrary("quicclient-jni");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            libraryLoaded = false;
        }
    }

    public QuicClient() {
    }

    public boolean initialize(QuicSink sink, long sendSuccCount, long sendFailCount, int rttUdpPort, int rttTcpPort, int hskStrategy) {
        Logger.d(QuicClient.TAG, String.format("initialize %s %s %s %s %s", sendSuccCount, sendFailCount, rttUdpPort, rttTcpPort, hskStrategy));
        nativeHandle = nativeCreate(sink, sendSuccCount, sendFailCount, rttUdpPort, rttTcpPort, hskStrategy);
        // Success is a nonzero handle; the native layer signals failure by returning 0.
        return nativeHandle != 0;
    }

    public void cleanUp() {
        // Zeroing the handle after destroy makes repeated cleanUp calls and later forwards
        // harmless.
        if (nativeHandle != 0) {
            nativeDestroy(nativeHandle);
            nativeHandle = 0;
        }
    }

    public int connect(final String url, final byte[] nonce) {
        // The field is read once into a local so the zero check and the native call use the same
        // handle.
        final long handle = nativeHandle;
        if (handle == 0) {
            return -1;
        }
        return nativeConnect(handle, url, nonce);
    }

    public void send(int i, final byte[] data) {
        final long handle = nativeHandle;
        if (handle == 0) {
            return;
        }
        nativeSend(handle, i, data);
    }

    public void close(int rspCode) {
        final long handle = nativeHandle;
        if (handle == 0) {
            return;
        }
        nativeClose(handle, rspCode);
    }

    public QuicStats getQuicStats() {
        final long handle = nativeHandle;
        if (handle == 0) {
            return null;
        }
        return nativeGetQuicStats(handle);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            cleanUp();
        } finally {
            super.finalize();
        }
    }

    private native long nativeCreate(QuicSink sink, long sendSuccCount, long sendFailCount, int rttUdpPort, int rttTcpPort, int hskStrategy);

    private native void nativeDestroy(long handle);

    private native int nativeConnect(long handle, final String url, final byte[] nonce);

    private native void nativeSend(long handle, int i, final byte[] data);

    private native void nativeClose(long handle, int row_code);

    private native QuicStats nativeGetQuicStats(long handle);
}
