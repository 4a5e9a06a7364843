/*
 * Gson adapter that reads a JSON value as a Boolean and writes a Boolean back as a JSON primitive.
 * An empty string or the literal text "null" is read as false.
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

public class BooleanGsonAdapter
        implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
    public Boolean deserialize(JsonElement json, Type typeOfT,
                               JsonDeserializationContext context) throws JsonParseException {
        try {
            // getAsString throws for objects and arrays. That exception is swallowed, so such
            // input falls through to getAsBoolean below.
            if (json.getAsString().equals("")
                    || json.getAsString().equals("null")) {//定义为boolean类型,如果后台返回""或则null,则返回false
                return false;
            }
        } catch (Exception ignore) {
        }
        try {
            // For a string or number primitive this is Boolean.parseBoolean of its text. So "TRUE"
            // gives true, while "yes" or 1 gives false.
            return json.getAsBoolean();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public JsonElement serialize(Boolean src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
