package com.qiyukf.nimlib.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Set of the most recently added or looked-up values: past its capacity, the least recently used
 * value is dropped. Not thread-safe; callers synchronize.
 */
public final class LruCache<T> {

    private final Map<T, Boolean> entries;

    public LruCache(final int capacity) {
        entries = new LinkedHashMap<T, Boolean>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<T, Boolean> eldest) {
                return size() > capacity;
            }
        };
    }

    public void add(T value) {
        entries.put(value, Boolean.TRUE);
    }

    public boolean contains(T value) {
        return entries.get(value) != null;
    }
}
