/*
 * Central JSON conversion: each method parses or serializes through one shared Gson instance built
 * by getGson, and each call is passed through NBSGsonInstrumentation. The shared Gson parses
 * leniently and uses the date pattern yyyy-MM-dd'T'HH:mm:ssZ. It registers custom adapters for
 * String and for both the primitive and boxed forms of int, long, double, float, short and
 * boolean. For the adapters shown, an empty or "null" string in the input becomes "", false or -1
 * rather than a parse failure.
 */
package com.calsalia.app.maia.sharp.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalia.app.maia.sharp.model.gson.BooleanGsonAdapter;
import com.calsalia.app.maia.sharp.model.gson.DoubleGsonAdapter;
import com.calsalia.app.maia.sharp.model.gson.FloatGsonAdapter;
import com.calsalia.app.maia.sharp.model.gson.IntGsonAdapter;
import com.calsalia.app.maia.sharp.model.gson.LongGsonAdapter;
import com.calsalia.app.maia.sharp.model.gson.ShortGsonAdapter;
import com.calsalia.app.maia.sharp.model.gson.StringGsonAdapter;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.List;

@NBSInstrumented
public class JsonUtils {
    private static Gson gson;

    public static <T> T fromJson(String json, Class<T> model) {
        return NBSGsonInstrumentation.fromJson(getGson(), json, model);
    }

    /**
     * typeOfT must describe a List type, such as one built with Gson's TypeToken for List<Foo>.
     * The result is returned as List<T> without any check.
     */
    public static <T> List<T> fromJsonArray(String json,
                                            Type typeOfT) {

        return NBSGsonInstrumentation.fromJson(getGson(), json, typeOfT);
    }

    public static Gson getGson() {
        // Built on the first call and then reused by every method in this class.
        if (gson == null) {
            // Primitive and boxed classes are registered separately because Gson looks up adapters
            // by exact type. Without both, a field declared as int would not use IntGsonAdapter
            // even though Integer does.
            gson = new GsonBuilder()
                    .registerTypeAdapter(String.class, new StringGsonAdapter())
                    .registerTypeAdapter(int.class, new IntGsonAdapter())
                    .registerTypeAdapter(Integer.class, new IntGsonAdapter())
                    .registerTypeAdapter(Long.class, new LongGsonAdapter())
                    .registerTypeAdapter(long.class, new LongGsonAdapter())
                    .registerTypeAdapter(Double.class, new DoubleGsonAdapter())
                    .registerTypeAdapter(double.class, new DoubleGsonAdapter())
                    .registerTypeAdapter(float.class, new FloatGsonAdapter())
                    .registerTypeAdapter(Float.class, new FloatGsonAdapter())
                    .registerTypeAdapter(short.class, new ShortGsonAdapter())
                    .registerTypeAdapter(Short.class, new ShortGsonAdapter())
                    .registerTypeAdapter(boolean.class, new BooleanGsonAdapter())
                    .registerTypeAdapter(Boolean.class, new BooleanGsonAdapter())
                    .setLenient()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
        }
        return gson;
    }

    public static <T> String toJson(T model) {
        return NBSGsonInstrumentation.toJson(getGson(), model);
    }

    public static <T> T fromJson(String json,
                                 Type typeOfT) {
        return NBSGsonInstrumentation.fromJson(getGson(), json, typeOfT);
    }
}
