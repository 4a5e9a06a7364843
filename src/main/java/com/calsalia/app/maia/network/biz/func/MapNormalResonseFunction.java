package com.calsalia.app.maia.network.biz.func;

import com.calsalia.app.maia.base.exception.ResponseException;
import com.calsalia.app.maia.network.util.GsonUtils;

import java.lang.reflect.Type;

import io.reactivex.functions.Function;
import retrofit2.Response;

/**
 * Turns a text response into the listener's type: the body as it is for String, else parsed
 * from JSON. A non-2xx status fails with a ResponseException carrying the status code.
 */
public class MapNormalResonseFunction<T> implements Function<Response<String>, T> {

    private final Type type;

    public MapNormalResonseFunction(Type type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T apply(Response<String> response) throws Exception {
        if (!response.isSuccessful()) {
            throw new ResponseException(String.valueOf(response.code()), response.message());
        }
        String body = response.body();
        if (body == null) {
            body = "";
        }
        if (type == String.class || type == Object.class) {
            return (T) body;
        }
        return GsonUtils.fromJson(body, type);
    }
}
