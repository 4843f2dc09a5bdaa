/*
 * Keeps read-progress state for one frame: a four-byte header buffer, a frame type that reset sets
 * to -1, and two byte counters.
 */
package com.qiyukf.nimlib.push.net;

public class FrameReader {

    protected final byte[] header = new byte[4];
    protected int frameType;

    protected int readCount = 0;
    protected int expectedCount = 0;

    public FrameReader() {
        reset();
    }

    public final void reset() {
        frameType = -1;
        readCount = 0;
        expectedCount = 0;
    }
}
