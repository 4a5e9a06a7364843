/*
 * Builds the reply by hand from a parsed JSON object, reading code and msg directly and handing
 * only the data element to Gson for the requested class.
 */
package com.welvetec.opendoor.model.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The door cloud's reply: code (200 = success), msg, and data of the requested class.
 */
public class ApiResponse<T> {
    private int code;
    private String msg;
    private T data;

    public static <T> ApiResponse<T> fromJson(String json, Class<T> clazz) {
        // A reply whose top level is not a JSON object makes getAsJsonObject throw instead of
        // returning a response.
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        ApiResponse<T> resp = new ApiResponse<>();
        // A missing code becomes -1, so isSuccess is false for it.
        resp.code = obj.has("code") ? obj.get("code").getAsInt() : -1;
        // A missing or JSON null msg stays null rather than failing in getAsString.
        resp.msg = obj.has("msg") && !obj.get("msg").isJsonNull() ? obj.get("msg").getAsString() : null;
        JsonElement data = obj.get("data");
        // A missing or null data leaves data null even on success, so {"code":200,"data":null}
        // gives isSuccess true and getData null.
        if (data != null && !data.isJsonNull()) {
            resp.data = new Gson().fromJson(data, clazz);
        }
        return resp;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
