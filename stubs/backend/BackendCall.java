// Part of the stand-in for the app's own backend: one request as the routes see it (params already opened).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

public final class BackendCall {
    public String method;
    public String path;
    public Headers headers;
    public String contentType;
    public byte[] body;
    /** Query and body params; for a sealed body, the opened params without "sign". */
    public final JsonObject params = new JsonObject();
    /** The caller's AES key for the reply, from Security-Key (or a plain body); null for a plain reply. */
    public String aesKey;
    /** The user the Bearer token belongs to, or null. */
    public JsonObject user;
    boolean rawResponse;
    /** Set by a route of the maia platform services: sent as is (plain JSON, gzip when asked), no envelope. */
    JsonObject rawJson;

    public String header(String name) {
        return headers.getFirst(name);
    }

    public String str(String key) {
        JsonElement value = params.get(key);
        return value == null || value.isJsonNull() ? null
                : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public JsonElement get(String key) {
        return params.get(key);
    }

    public static final class ApiError extends RuntimeException {
        final String status;
        final int httpCode;

        public ApiError(String status, String message) {
            this(status, message, 200);
        }

        public ApiError(String status, String message, int httpCode) {
            super(message);
            this.status = status;
            this.httpCode = httpCode;
        }
    }
}
