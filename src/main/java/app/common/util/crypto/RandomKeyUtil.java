/*
 * Builds random strings of the given length from 62 letters and digits using one shared
 * SecureRandom. generate returns the same as randomString.
 */
package app.common.util.crypto;

import java.security.SecureRandom;

/**
 * 随机密钥与随机串（字母和数字）。
 */
public class RandomKeyUtil {

    public static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public static final SecureRandom RANDOM = new SecureRandom();

    public static String generate(int length) {
        return randomString(length);
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        // A length of 0 yields an empty string, while a negative length makes the StringBuilder
        // constructor throw.
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
