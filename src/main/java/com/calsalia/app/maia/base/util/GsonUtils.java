/*
 * Holds one lazily built Gson shared by the app and routes JSON parsing and writing through NBS
 * instrumentation calls. fromJson returns null on any failure instead of throwing, while toJson
 * lets exceptions propagate.
 */
package com.calsalia.app.maia.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;

@NBSInstrumented
public class GsonUtils {

    private static Gson gson;

    public static Gson getGson() {
        // Built on first use with lenient parsing, no HTML escaping so characters like < and >
        // stay literal, and the date pattern below, where Z is a numeric zone offset such as
        // +0800.
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            //不转义 html标签
            builder.setLenient().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").disableHtmlEscaping();
            gson = builder.create();
        }

        return gson;
    }

    public static void setGson(Gson gson) {
        // Replaces the shared instance; passing null makes the next getGson build the default
        // again.
        GsonUtils.gson = gson;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            Gson gsonObj = getGson();
            return gsonObj instanceof Gson ?
                    NBSGsonInstrumentation.fromJson(gsonObj, json, classOfT) :
                    gsonObj.fromJson(json, classOfT);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            Gson gsonObj = getGson();
            return gsonObj instanceof Gson ?
                    NBSGsonInstrumentation.fromJson(gsonObj, json, type) :
                    gsonObj.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> String toJson(Object src) {
        Gson gsonObj = getGson();
        return gsonObj instanceof Gson ?
                NBSGsonInstrumentation.toJson(gsonObj, src) :
                gsonObj.toJson(src);

    }
}
