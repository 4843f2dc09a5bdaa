/*
 * Encodes a set of strings as a sequence of entries, each a varint32 length followed by the string
 * bytes, and decodes such bytes back in the same order.
 */
package com.melleria.sdk.kv;

import java.util.LinkedHashSet;
import java.util.Set;

class StringSetEncoder implements MKV.Encoder<Set<String>> {

    static final StringSetEncoder INSTANCE = new StringSetEncoder();

    private StringSetEncoder() {
    }

    @Override
    public String tag() {
        return "StringSet";
    }

    @Override
    public byte[] encode(Set<String> value) {
        // An empty set encodes to zero bytes, and decode turns a length of 0 back into an empty
        // set.
        if (value.isEmpty()) {
            return new byte[0];
        }
        int size = value.size();
        int length = 0;
        int i = 0;
        int arrLen[] = new int[size];
        String arr[] = new String[size];

        // The first pass sizes the buffer exactly. A null element takes 5 bytes, reserved for the
        // varint of -1 with no body after it. A string whose size is 2 bytes and whose varint
        // takes 1 byte adds 3.
        for (String str : value) {
            if (str == null) {
                length += 5;
                arrLen[i] = -1;
            } else {
                int sl = MBuffer.getStringSize(str);
                arr[i] = str;
                arrLen[i] = sl;
                length += (sl + MBuffer.getVarint32Size(sl));
            }
            i++;
        }
        MBuffer buffer = new MBuffer(length);
        for (i = 0; i < size; i++) {
            int sl = arrLen[i];
            buffer.putVarint32(sl);
            if (sl >= 0) {
                String str = arr[i];
                buffer.putString(str);
            }
        }
        // Returns the buffer's backing array directly. Its size matches the computed length.
        byte[] bytes = buffer.hb;
        return bytes;
    }

    @Override
    public Set<String> decode(byte[] src, int offset, int len) {
        // LinkedHashSet keeps the encoded order.
        Set<String> set = new LinkedHashSet<>();
        if (len > 0) {
            MBuffer buffer = new MBuffer(src, offset);
            int end = offset + len;
            // Reads length, then string, until it reaches end. Landing past end means the entries
            // do not match len, so an exception is thrown.
            while (buffer.position < end) {
                int sl = buffer.getVarint32();
                String str = buffer.getString(sl);
                set.add(str);
            }
            if (buffer.position != end) {
                //数据可能损坏
                throw new IllegalArgumentException("Invalid String set");
            }
        }
        return set;
    }
}
