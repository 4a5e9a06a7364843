/*
 * Builds a request signature by joining the map's entries and one secret entry into a query-style
 * string, then hashing it with MD5 to 32 upper-case hex characters. The caller sets the key order
 * through the map it passes.
 */
package com.calsalia.app.maia.webkit.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Signs a mini-app platform request: MD5 of "k=v&...&secretKey=..." in the map's order, upper case.
 */
public class SignUtils {

    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    public static String createSign(Map<String, Object> map) {
        Map<String, Object> sortMap = new LinkedHashMap<>(map);
        // Copying into a LinkedHashMap keeps the caller's iteration order and puts the secret
        // last. A caller key already named secretKey keeps its place but takes the secret as its
        // value.
        sortMap.put("secretKey", SECRET_KEY);
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, Object> entry : sortMap.entrySet()) {
            if (data.length() > 0) {
                data.append("&");
            }
            // Example: {a=1, b=2} becomes "a=1&b=2&secretKey=" followed by the secret; a null
            // value is written as "null".
            data.append(entry.getKey()).append("=").append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte prints as two hex digits, with negative bytes as 80 to ff, so the
                // 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
