// Part of the stand-in for the app's own backend: what a run gives it (seeded records) and what the app posts,
// kept in named collections of JSON records; the routes answer lists and details from here.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BackendStore {
    private static final Gson GSON = new Gson();

    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    /** Adds one record (a bean or a JsonObject) to a collection; returns the stored copy. */
    public synchronized JsonObject add(String collection, Object record) {
        JsonObject json = record instanceof JsonObject ? ((JsonObject) record).deepCopy()
                : GSON.toJsonTree(record).getAsJsonObject();
        list(collection).add(json);
        return json;
    }

    /** Seeds from a JSON object whose members are collections: {"tabs": [{...}], "userInfo": [{...}]}. */
    public synchronized void seed(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonArray()) {
                for (JsonElement item : value.getAsJsonArray()) {
                    add(entry.getKey(), item.getAsJsonObject());
                }
            } else {
                add(entry.getKey(), value.getAsJsonObject());
            }
        }
    }

    /** The records of a collection (a live list; hold the store's lock to iterate while the server runs). */
    public synchronized List<JsonObject> list(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    /** A snapshot copy of a collection. */
    public synchronized JsonArray all(String collection) {
        JsonArray array = new JsonArray();
        for (JsonObject record : list(collection)) {
            array.add(record.deepCopy());
        }
        return array;
    }

    /** Records whose members equal every given key/value pair (values compared as strings). */
    public synchronized List<JsonObject> where(String collection, Map<String, String> match) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : list(collection)) {
            boolean ok = true;
            for (Map.Entry<String, String> m : match.entrySet()) {
                JsonElement value = record.get(m.getKey());
                String text = value == null || value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString();
                if (!m.getValue().equals(text)) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                result.add(record);
            }
        }
        return result;
    }

    public synchronized JsonObject first(String collection, String key, String value) {
        Map<String, String> match = new HashMap<>();
        match.put(key, value);
        List<JsonObject> found = where(collection, match);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized void clear(String collection) {
        list(collection).clear();
    }

    // ---- sign-in: tokens handed out by the login route ----

    synchronized String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("phone").getAsString());
        return token;
    }

    synchronized void revoke(String token) {
        tokens.remove(token);
    }

    synchronized JsonObject userForToken(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null ? null : first("users", "phone", phone);
    }
}
