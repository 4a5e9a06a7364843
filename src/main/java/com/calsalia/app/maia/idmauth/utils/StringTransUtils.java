/*
 * Converts strings to and from binary and hexadecimal text. No step validates its input, so null
 * input throws.
 */
package com.calsalia.app.maia.idmauth.utils;

import java.nio.charset.StandardCharsets;

/**
 * 字符串与二进制、十六进制之间的转换
 */
public class StringTransUtils {

    /**
     * 每个字符转成二进制串后依次拼接，如 "a" 得 "1100001"
     */
    public static String strToBinaryStr(String str) {
        StringBuilder result = new StringBuilder();
        // Digits are not padded, so "ab" gives "11000011100010" and the result cannot be split
        // back into characters.
        for (char c : str.toCharArray()) {
            result.append(Integer.toBinaryString(c));
        }
        return result.toString();
    }

    /**
     * 十六进制字符转十进制值，非十六进制字符得 -1
     */
    public static int hexChar2Decimal(char hex) {
        return Character.digit(hex, 16);
    }

    /**
     * 十六进制串按字节还原为 UTF-8 字符串
     */
    public static String hexStr2Str(String hexStr) {
        // Two hex digits make one byte. An odd trailing digit is ignored, and a non-hex pair
        // throws NumberFormatException. For example, "4869" gives the bytes 0x48 and 0x69, which
        // is "Hi".
        int len = hexStr.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
