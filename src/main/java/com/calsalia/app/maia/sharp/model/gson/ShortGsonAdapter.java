/*
 * Gson adapter that reads a JSON value as a Short and writes a Short back as a JSON primitive. An
 * empty string or the literal text "null" is read as -1.
 */
package com.calsalia.app.maia.sharp.model.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class ShortGsonAdapter
        implements JsonSerializer<Short>, JsonDeserializer<Short> {
    public Short deserialize(JsonElement json, Type typeOfT,
                             JsonDeserializationContext context) throws JsonParseException {
        try {
            // Any exception from getAsString here is ignored, so the value still reaches
            // getAsShort.
            if (json.getAsString().equals("")
                    || json.getAsString().equals("null")) {//定义为short类型,如果后台返回""或则null,则返回-1
                return -1;
            }
        } catch (Exception ignore) {
        }
        try {
            // "12" yields 12. A non-numeric string such as "abc" makes getAsShort throw
            // NumberFormatException, which is rethrown as JsonSyntaxException so that Gson reports
            // a parse error.
            return json.getAsShort();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public JsonElement serialize(Short src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
