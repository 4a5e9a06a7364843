/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package app.common.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 摘要：MD5，小写十六进制。
 */
public class DigestUtil {

    public static String digest(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff gives the byte's unsigned value from 0 to 255, so -1 becomes 255 and
                // prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("MD5 digest failed", e);
        }
    }
}
