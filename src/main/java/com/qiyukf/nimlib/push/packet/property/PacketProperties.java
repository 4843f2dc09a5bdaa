package com.qiyukf.nimlib.push.packet.property;

import java.util.HashMap;
import java.util.Map;

/**
 * Tag-to-value map of a packet body. Values travel as strings; a missing or unreadable number
 * reads as 0 and a missing string as null. A null value is not stored.
 */
public final class PacketProperties {

    private final Map<Integer, String> values = new HashMap<>();

    public void put(int tag, String value) {
        if (value != null) {
            values.put(tag, value);
        }
    }

    public void put(int tag, int value) {
        values.put(tag, String.valueOf(value));
    }

    public void put(int tag, long value) {
        values.put(tag, String.valueOf(value));
    }

    public boolean has(int tag) {
        return values.containsKey(tag);
    }

    public String getString(int tag) {
        return values.get(tag);
    }

    public int getInteger(int tag) {
        return (int) getLong(tag);
    }

    public long getLong(int tag) {
        try {
            return Long.parseLong(values.get(tag));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
