/*
 * Gson adapter for String values. An empty string or the literal text "null" becomes "", and any
 * other value is returned in its string form.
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

public class StringGsonAdapter
        implements JsonSerializer<String>, JsonDeserializer<String> {
    public String deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        try {
            // A JSON string holding the word "null" is treated like an empty value. A real JSON
            // null is handled by Gson before this adapter is called.
            if (json.getAsString().equals("")
                    || json.getAsString().equals("null")) {//定义为String类型,如果后台返回""或则null,则返回""
                return "";
            }
        } catch (Exception ignore) {
        }
        try {
            // Numbers and booleans come back as their text, so 42 gives "42" and true gives
            // "true".
            return json.getAsString();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public JsonElement serialize(String src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
