/*
 * Restores a masked hex string position by position, using the bit string that StringTransUtils
 * derives from Tag. Positions beyond the end of that bit string use the filled bit '0' and are
 * copied unchanged. The output always has the same length as the input.
 */
package com.calsalia.app.maia.idmauth.utils;

/**
 * 按tag的二进制位还原字符串：对应位为1的十六进制字符减一（0还原为F），其余字符不变
 */
public class MaskUtils {
    private String Tag = "auth";

    public String uncover(String uuid) {
        String binaryStr = StringTransUtils.strToBinaryStr(Tag);
        String filled = "0";
        int uuidLen = uuid.length();
        int binaryLen = binaryStr.length();
        StringBuilder unMask = new StringBuilder();

        for (int i = 0; i < uuidLen; i++) {
            char bit = filled.charAt(0);
            if (binaryLen > i) {
                bit = binaryStr.charAt(i);
            }
            char target = uuid.charAt(i);
            if (bit > '0') {
                // Traced: if hexChar2Decimal returns 7, "6" is appended; if it returns 0, "F" is
                // appended instead of a negative value.
                int value = StringTransUtils.hexChar2Decimal(target);
                if (0 == value) {
                    unMask.append("F");
                } else {
                    unMask.append(Integer.toHexString(value - 1));
                }
            } else {
                unMask.append(target);
            }
        }
        return unMask.toString();
    }
}
