/*
 * Wraps URLEncoder and URLDecoder with UTF-8. A null input becomes an empty string in both
 * directions.
 */
package com.calsalia.app.maia.webkit.download;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encoding in UTF-8; text that cannot be decoded is given back unchanged.
 */
public class EncodeUtils {

    public static String urlEncode(String input) {
        if (input == null) {
            return "";
        }
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return input;
        }
    }

    /**
     * Malformed input such as a lone "%" makes URLDecoder throw IllegalArgumentException, and the
     * original text is returned instead. Decoding also turns "+" into a space.
     */
    public static String urlDecode(String input) {
        if (input == null) {
            return "";
        }
        try {
            return URLDecoder.decode(input, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return input;
        }
    }
}
