/*
 * Gson adapter for Double. It reads an empty string or the text "null" as -1 and parses anything
 * else as a double, numeric strings included. Writing produces a plain JSON number. A real -1 in
 * the data reads the same as the sentinel.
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

public class DoubleGsonAdapter
        implements JsonSerializer<Double>, JsonDeserializer<Double> {
    public Double deserialize(JsonElement json, Type typeOfT,
                             JsonDeserializationContext context) throws JsonParseException {
        // getAsString can throw for elements that are not primitives. This catch lets those fall
        // through to getAsDouble.
        try {
            // An empty string or the text "null" becomes the sentinel -1.
            if (json.getAsString().equals("")
                    || json.getAsString().equals("null")) {
                return -1D;
            }
        } catch (Exception ignore) {
        }
        try {
            // A string such as "3.5" parses. Text such as "abc" throws NumberFormatException,
            // which is rethrown as JsonSyntaxException so that Gson reports a parse error. Other
            // exceptions pass through unchanged.
            return json.getAsDouble();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public JsonElement serialize(Double src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
