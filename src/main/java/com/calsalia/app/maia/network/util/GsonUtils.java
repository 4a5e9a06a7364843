/*
 * Keeps one lazily built Gson whose adapters cover String and the primitive and boxed numeric and
 * boolean types, and toJson and both fromJson overloads all go through getGson. setGson replaces
 * the cached instance, and passing null makes the next getGson build the default again.
 */
package com.calsalia.app.maia.network.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalia.app.maia.sharp.model.gson.BooleanGsonAdapter;
import com.calsalia.app.maia.sharp.model.gson.DoubleGsonAdapter;
import com.calsalia.app.maia.sharp.model.gson.FloatGsonAdapter;
import com.calsalia.app.maia.sharp.model.gson.IntGsonAdapter;
import com.calsalia.app.maia.sharp.model.gson.LongGsonAdapter;
import com.calsalia.app.maia.sharp.model.gson.ShortGsonAdapter;
import com.calsalia.app.maia.sharp.model.gson.StringGsonAdapter;

import java.lang.reflect.Type;

/**
 * @Description 自定义类型适配器实现gson解析异常容错机制
 */
public class GsonUtils {
    /**
     * com.google.gson解析框架
     */
    private static Gson gson = null;

    public static Gson getGson() {
        if (gson == null) {
            // Gson matches registered types exactly, so each adapter is registered for both the
            // primitive and the boxed class. The builder then allows lenient JSON, parses dates
            // with a literal T and a numeric zone offset, and leaves characters such as <
            // unescaped.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(String.class, new StringGsonAdapter());
            gsonBuilder.registerTypeAdapter(int.class, new IntGsonAdapter());
            gsonBuilder.registerTypeAdapter(Integer.class, new IntGsonAdapter());
            gsonBuilder.registerTypeAdapter(Long.class, new LongGsonAdapter());
            gsonBuilder.registerTypeAdapter(long.class, new LongGsonAdapter());
            gsonBuilder.registerTypeAdapter(Double.class, new DoubleGsonAdapter());
            gsonBuilder.registerTypeAdapter(double.class, new DoubleGsonAdapter());
            gsonBuilder.registerTypeAdapter(float.class, new FloatGsonAdapter());
            gsonBuilder.registerTypeAdapter(Float.class, new FloatGsonAdapter());
            gsonBuilder.registerTypeAdapter(short.class, new ShortGsonAdapter());
            gsonBuilder.registerTypeAdapter(Short.class, new ShortGsonAdapter());
            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanGsonAdapter());
            gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanGsonAdapter());
            //设置时间格式
            gsonBuilder.setLenient().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").disableHtmlEscaping();
            gson = gsonBuilder.create();
        }
        return gson;
    }

    public static <T> String toJson(Object object) {
        return getGson().toJson(object);
    }

    /**
     * Any exception, including malformed JSON, is swallowed and returned as null, so a caller
     * cannot tell a parse failure from JSON that is literally null; the Type overload below
     * behaves the same way.
     */
    public static <T> T fromJson(String json, Class<T> classOf) {
        try {
            return getGson().fromJson(json, classOf);
        } catch (Exception e) {
        }
        return null;
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return getGson().fromJson(json, type);
        } catch (Exception e) {
        }
        return null;
    }

    public static void setGson(Gson gson) {
        GsonUtils.gson = gson;
    }
}
