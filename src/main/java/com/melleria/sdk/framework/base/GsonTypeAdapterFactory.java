/*
 * Wraps every Gson type adapter so that a value which fails to deserialize becomes null instead of
 * failing the whole parse. Writing goes straight to the delegate. Reading tries the delegate and,
 * on any Throwable, skips the tokens left at the current level so the reader can go on with the
 * next field or element.
 */
package com.melleria.sdk.framework.base;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter returns the adapter Gson would pick if this factory were absent,
        // which stops this factory from wrapping its own result without end.
        final TypeAdapter adapter = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                adapter.write(out, value);
            }

            @Override
            public T read(JsonReader reader) throws IOException {
                T value;
                try {
                    value = (T) adapter.read(reader);
                    return value;
                } catch (Throwable e) {
                    // How far the delegate read before it failed varies, so consumeAll drains
                    // whatever tokens remain at the current nesting level.
                    consumeAll(reader);
                    return null;
                }
            }

            private void consumeAll(JsonReader reader) throws IOException {
                // hasNext is false at the end of an array or object, so nothing is consumed and
                // the enclosing container stays open for its caller.
                if (!reader.hasNext()) {
                    return;
                }

                JsonToken peek = reader.peek();
                if (peek == JsonToken.STRING) {
                    reader.nextString();
                } else if (peek == JsonToken.BEGIN_ARRAY) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        consumeAll(reader);
                    }
                    reader.endArray();
                } else if (peek == JsonToken.BEGIN_OBJECT) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        consumeAll(reader);
                    }
                    reader.endObject();
                } else if (peek == JsonToken.END_ARRAY) {
                    reader.endArray();
                } else if (peek == JsonToken.END_OBJECT) {
                    reader.endObject();
                } else if (peek == JsonToken.NUMBER) {
                    // nextString also accepts numbers and returns them as text, so they are
                    // skipped without numeric parsing or overflow.
                    reader.nextString();
                } else if (peek == JsonToken.BOOLEAN) {
                    reader.nextBoolean();
                } else if (peek == JsonToken.NAME) {
                    // A name is always followed by its value, which is consumed right away so the
                    // pair is skipped together.
                    reader.nextName();
                    consumeAll(reader);
                } else if (peek == JsonToken.NULL) {
                    reader.nextNull();
                }
            }
        };
    }
}
