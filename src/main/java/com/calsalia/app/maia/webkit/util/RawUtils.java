/*
 * Reads a raw resource as text through the application's Resources, and can map that text to a
 * bean with JsonUtils.
 */
package com.calsalia.app.maia.webkit.util;

import android.text.TextUtils;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.JsonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class RawUtils {

    public static <T> T readDataToBean(int rawRes, Class<T> clazz) {
        String json = readDataToJson(rawRes);
        // An unreadable or empty resource yields null instead of being parsed.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, clazz);
    }

    public static String readDataToJson(int rawRes) {
        String result = "";
        try (InputStream inputStream = GlobalConfig.getApplication().getResources()
                    .openRawResource(rawRes);
             InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream);
             BufferedReader bufReader = new BufferedReader(inputStreamReader)) {
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                // A newline follows every line, the last one included, so a two-line resource with
                // CRLF endings comes back with a single LF after each line.
                stringBuilder.append(line).append("\n");
            }
            result = stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // result is assigned only after the full read, so any exception gives an empty string.
        return result;
    }
}
