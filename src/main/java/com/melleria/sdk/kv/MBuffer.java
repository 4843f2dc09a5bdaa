package com.melleria.sdk.kv;

import java.nio.charset.StandardCharsets;

/**
 * A byte array with a read/write position: varint32 numbers and UTF-8 strings.
 */
public class MBuffer {

    public byte[] hb;
    public int position;

    public MBuffer(int capacity) {
        hb = new byte[capacity];
    }

    public MBuffer(byte[] src, int offset) {
        hb = src;
        position = offset;
    }

    public static int getStringSize(String str) {
        return str.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * Bytes that putVarint32 writes for the value; a negative value takes five.
     */
    public static int getVarint32Size(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public void putVarint32(int value) {
        while ((value & ~0x7F) != 0) {
            hb[position++] = (byte) ((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        hb[position++] = (byte) value;
    }

    public void putString(String str) {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, hb, position, bytes.length);
        position += bytes.length;
    }

    public int getVarint32() {
        int value = 0;
        for (int shift = 0; shift < 32; shift += 7) {
            byte b = hb[position++];
            value |= (b & 0x7F) << shift;
            if (b >= 0) {
                break;
            }
        }
        return value;
    }

    /**
     * @param len the byte length; a negative length (written for a null string) gives null
     */
    public String getString(int len) {
        if (len < 0) {
            return null;
        }
        String str = new String(hb, position, len, StandardCharsets.UTF_8);
        position += len;
        return str;
    }
}
