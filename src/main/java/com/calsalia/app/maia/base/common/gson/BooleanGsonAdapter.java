/*
 * Gson adapter for Boolean values that reads an empty string or the text "null" as false and
 * otherwise falls back to Gson's own boolean reading; writing always emits a JSON boolean
 * primitive.
 */
package com.calsalia.app.maia.base.common.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Boolean 的序列化与反序列化
 *  空字符串或 "null" 解析为 false
 */
public class BooleanGsonAdapter implements JsonSerializer<Boolean>,JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // getAsString throws for objects, arrays and JSON null, so those inputs are swallowed here
        // and fall through to the second step instead of failing.
        try {
            if (json.getAsString().equals("") || json.getAsString().equals("null")) {//后台返回""或者"null"时返回false
                return false;
            }
        } catch (Exception ignore) {
        }

        try {
            // String primitives go through Boolean.parseBoolean, so "TRUE" yields true and "yes"
            // yields false.
            return json.getAsBoolean();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }

}
