/*
 * Frames packet bodies with zlib: compress deflates a buffer's remaining bytes and prepends a
 * 4-byte little-endian uncompressed length, and uncompress reads that length back from PacketData,
 * checks it, and inflates the rest of the body into a buffer of exactly that size.
 */
package com.qiyukf.nimlib.push.packet.compress;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class PacketCompressor {

    public static ByteBuffer compress(ByteBuffer buffer) {
        byte[] originBytes = buffer.array();
        int originLen = buffer.position();
        int totalLen = buffer.limit() - buffer.position();
        // Worst-case output room for incompressible input: for 2000 input bytes this allocates
        // 2000 + 4 + 2 + 12 = 2018 bytes, so a single deflate call can finish.
        byte[] compressedData = new byte[totalLen + 4 + (totalLen / 1000) + 12];
        Deflater compressor = new Deflater();
        // Only the bytes between position and limit are compressed; the position itself is used as
        // an index into the backing array.
        compressor.setInput(originBytes, originLen, totalLen);
        compressor.finish();
        int compressedSize = compressor.deflate(compressedData);
        compressor.end();
        ByteBuffer result = ByteBuffer.allocate(compressedSize + 4);
        result.order(ByteOrder.LITTLE_ENDIAN);
        // The length prefix lets the reader size its inflate buffer before decompressing.
        result.putInt(totalLen);
        result.put(compressedData, 0, compressedSize);
        ((Buffer) result).flip();
        return result;
    }

    public static ByteBuffer uncompress(PacketData pd) throws CompressionException {
        int uncompressLen = pd.readInt();

        // Rejects negative lengths and anything from 10485760 (10 MiB) up before allocating, so a
        // bad header cannot trigger a huge allocation.
        if (uncompressLen < 0 || uncompressLen >= 10 * 1024 * 1024) {
            throw new CompressionException("invalid uncompress len:" + uncompressLen);
        }

        Inflater decompressor = new Inflater();
        try {
            ByteBuffer buffer = ByteBuffer.allocate(uncompressLen);

            ByteBuffer body = pd.getBuffer();
            decompressor.setInput(body.array(), body.position(), body.limit() - body.position());
            // Inflates in one call into the preallocated array; the return value becomes the new
            // position, and the flip that follows sets limit to it and position to zero.
            int decompressedSize = decompressor.inflate(buffer.array());
            decompressor.end();

            ((Buffer) buffer).position(decompressedSize);
            ((Buffer) buffer).flip();

            return buffer;
        } catch (Exception e) {
            decompressor.end();
            throw new CompressionException("uncompress error");
        }
    }
}
