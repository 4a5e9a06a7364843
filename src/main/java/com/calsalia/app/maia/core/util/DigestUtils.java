/*
 * Computes MD5 digests of text, read as UTF-8, or of file contents and renders them as 32
 * lower-case hex characters; null input or an unreadable file gives an empty string.
 */
package com.calsalia.app.maia.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class DigestUtils {

    private DigestUtils() {
    }

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        MessageDigest digest = newMd5();
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * MD5 of the file's bytes; "" when it cannot be read.
     */
    public static String md5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest digest = newMd5();
        try (InputStream in = new FileInputStream(file)) {
            // Reads the file in 8 KB chunks so a large file need not fit in memory.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            return "";
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0–255, so byte -1 prints as "ff"
            // instead of a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
