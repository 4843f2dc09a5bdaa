/*
 * Keeps one in-memory map per named store and mirrors it to its file. open() returns the
 * process-wide instance for a name; its constructor reads the file entry by entry and turns each
 * value text back into a Boolean, Integer, Float, Long, Double or String by its type tag. Getters
 * read the map under the instance lock; remove() and clear() change it and hand save() to the
 * writer, which rebuilds the whole file from an encoding made under that same lock.
 */
package com.melleria.sdk.kv;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * A key-value store kept in one file, files/mkv/&lt;name&gt;.kv. Each entry is written with
 * {@link MBuffer} as: varint32 type ({@link DataType}), varint32 key length, key, varint32 value
 * length, value as text. Changes are written back on {@link LimitExecutor}.
 */
public class MKV {

    /**
     * Turns an object value into bytes and back; tag() names the kind of object.
     */
    public interface Encoder<T> {
        String tag();

        byte[] encode(T obj);

        T decode(byte[] src, int offset, int len);
    }

    /**
     * Keyed by name alone: a later open() with another Context gets the existing instance, and
     * that Context's files dir is not used.
     */
    private static final Map<String, MKV> INSTANCES = new HashMap<>();

    private final File file;
    /**
     * Insertion order is kept, so save() writes entries in the order their keys were first added.
     */
    private final Map<String, Object> data = new LinkedHashMap<>();
    private final Executor writer = new LimitExecutor();

    /**
     * The store of this name under the app's files dir, loaded once per process.
     */
    public static MKV open(Context context, String name) {
        synchronized (INSTANCES) {
            MKV kv = INSTANCES.get(name);
            if (kv == null) {
                kv = new MKV(new File(new File(context.getFilesDir(), "mkv"), name + ".kv"));
                INSTANCES.put(name, kv);
            }
            return kv;
        }
    }

    private MKV(File file) {
        this.file = file;
        try {
            if (file.exists()) {
                byte[] bytes = Files.readAllBytes(file.toPath());
                MBuffer buffer = new MBuffer(bytes, 0);
                // Entries carry no count or separator, so the loop runs until the read position
                // reaches the file length.
                while (buffer.position < bytes.length) {
                    int type = buffer.getVarint32();
                    String key = buffer.getString(buffer.getVarint32());
                    // Example: type INT with value text "42" stores Integer 42; a text the parser
                    // rejects throws NumberFormatException, which ends loading at this entry.
                    data.put(key, parse(type, buffer.getString(buffer.getVarint32())));
                }
            }
        } catch (Exception e) {
            // 文件损坏: start from what was read before the damage
        }
    }

    private static Object parse(int type, String text) {
        switch (type) {
            case DataType.BOOLEAN:
                return Boolean.parseBoolean(text);
            case DataType.INT:
                return Integer.parseInt(text);
            case DataType.FLOAT:
                return Float.parseFloat(text);
            case DataType.LONG:
                return Long.parseLong(text);
            case DataType.DOUBLE:
                return Double.parseDouble(text);
            default:
                return text;
        }
    }

    /**
     * Any value that is not one of the five boxed types is tagged STRING and saved as
     * String.valueOf, so it reads back as a String, not as its original type.
     */
    private static int typeOf(Object value) {
        if (value instanceof Boolean) {
            return DataType.BOOLEAN;
        } else if (value instanceof Integer) {
            return DataType.INT;
        } else if (value instanceof Float) {
            return DataType.FLOAT;
        } else if (value instanceof Long) {
            return DataType.LONG;
        } else if (value instanceof Double) {
            return DataType.DOUBLE;
        }
        return DataType.STRING;
    }

    public synchronized Map<String, Object> getAll() {
        return new HashMap<>(data);
    }

    public synchronized String getString(String key, String defValue) {
        Object value = data.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    /**
     * Getters are type-strict: if an Integer is stored under the key, getLong() returns defValue,
     * with no widening or parsing.
     */
    public synchronized int getInt(String key, int defValue) {
        Object value = data.get(key);
        return value instanceof Integer ? (Integer) value : defValue;
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object value = data.get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public synchronized float getFloat(String key, float defValue) {
        Object value = data.get(key);
        return value instanceof Float ? (Float) value : defValue;
    }

    public synchronized long getLong(String key, long defValue) {
        Object value = data.get(key);
        return value instanceof Long ? (Long) value : defValue;
    }

    public synchronized double getDouble(String key, double defValue) {
        Object value = data.get(key);
        return value instanceof Double ? (Double) value : defValue;
    }

    public synchronized void remove(String key) {
        // Schedules a write only when the key held a value, so removing a missing key leaves the
        // file alone.
        if (data.remove(key) != null) {
            writer.execute(this::save);
        }
    }

    public synchronized void clear() {
        data.clear();
        writer.execute(this::save);
    }

    private void save() {
        MBuffer buffer;
        synchronized (this) {
            // The first pass sizes the buffer exactly, so hb has no unused trailing bytes when
            // written out. Example: key "a", value true: 1 type byte + 1 + 1 key byte + 1 + 4
            // bytes of "true" = 8.
            int size = 0;
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                int keySize = MBuffer.getStringSize(entry.getKey());
                int valueSize = MBuffer.getStringSize(String.valueOf(entry.getValue()));
                size += 1 + MBuffer.getVarint32Size(keySize) + keySize + MBuffer.getVarint32Size(valueSize) + valueSize;
            }
            buffer = new MBuffer(size);
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String value = String.valueOf(entry.getValue());
                buffer.putVarint32(typeOf(entry.getValue()));
                buffer.putVarint32(MBuffer.getStringSize(entry.getKey()));
                buffer.putString(entry.getKey());
                buffer.putVarint32(MBuffer.getStringSize(value));
                buffer.putString(value);
            }
        }
        // Creates files/mkv on the first save; encoding is finished by then, so the file work runs
        // outside the instance lock.
        file.getParentFile().mkdirs();
        // FileOutputStream truncates the file, so each save replaces the whole store.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buffer.hb);
        } catch (Exception e) {
            // the next change writes the whole store again
        }
    }
}
