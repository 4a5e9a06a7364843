package com.calsalia.app.maia.base.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson based JSON conversion.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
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

    /**
     * A JSON array as a list of the given element type (a List type).
     */
    public static <T> T fromJsonArray(String json, Type type) {
        return fromJson(json, type);
    }
}
