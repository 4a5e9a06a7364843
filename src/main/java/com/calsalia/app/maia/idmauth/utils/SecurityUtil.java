/*
 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding. The key is the UTF-8 bytes of the
 * password, and the IV is fixed. Any failure, such as a wrong key length, bad padding or a null
 * argument, yields an empty string instead of an exception. decrypt is static; the class also
 * offers a holder-based instance.
 */
package com.calsalia.app.maia.idmauth.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Describe 安全类
 */
public class SecurityUtil {
    /**
     * 密钥算法
     */
    private static final String CBC_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * Its 16 characters give the 16-byte IV that AES-CBC requires; getBytes below uses the
     * platform default charset.
     */
    private static String ivParameter = "idm-2468-longfor";

    /**
     * 解密
     *
     * @param data 待解密的字符串密文
     * @param password 密钥
     * @return
     */
    public static String decrypt(String data, String password) {
        String result = "";
        try {
            // AES accepts only 16, 24 or 32 key bytes, so a password of any other UTF-8 length
            // makes init throw and the method returns an empty string.
            byte[] keyBytes =  password.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance(CBC_CIPHER_ALGORITHM);
            // 使用CBC模式，需要一个向量iv，可增加加密算法的强度
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            // 设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            // 解码Base64密文
            byte[] encrypted = Base64.decode(data.getBytes(), Base64.DEFAULT);
            byte[] original = cipher.doFinal(encrypted);
            result = new String(original,StandardCharsets.UTF_8);
        } catch (Exception e) {
            // 解密失败返回空字符串
        }
        return result;
    }

    /**
     * INSTANCE is created when getInstance first touches this holder class.
     */
    public static final class InstanceHolder {
        private static final SecurityUtil INSTANCE = new SecurityUtil();

        private InstanceHolder() {
        }
    }

    private SecurityUtil() {
    }

    public static SecurityUtil getInstance() {
        return SecurityUtil.InstanceHolder.INSTANCE;
    }
}
