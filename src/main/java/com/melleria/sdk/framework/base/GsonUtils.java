package com.melleria.sdk.framework.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.Type;

/**
 * One shared Gson. A value that fails to parse becomes null (GsonTypeAdapterFactory). Numbers read
 * into Object or Map values become Long when whole and Double otherwise, so a JSON 1 written back out
 * stays 1 (and a String field reads it as "1", not "1.0").
 */
public class GsonUtils {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(new GsonTypeAdapterFactory())
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    private GsonUtils() {
    }

    public static Gson gson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
