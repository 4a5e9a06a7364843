/*
 * Joins the first candidate word of every dictation segment into one string; a parse error is
 * printed and ends the loop, so the caller gets only the words read before it, or an empty string
 * for malformed input.
 */
package com.calsalia.app.maia.ifly.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析讯飞听写的 json 结果：ws[].cw[0].w 依次拼接
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(json);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
