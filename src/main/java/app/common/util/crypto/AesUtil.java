/*
 * Encrypts and decrypts strings with AES. The key is the UTF-8 bytes of the key string, plaintext
 * is UTF-8, and ciphertext is carried as Base64, so decrypt(encrypt(s, k), k) returns s.
 */
package app.common.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密：AES/ECB/PKCS5Padding，密钥为字符串的UTF-8字节（16位），密文为Base64。
 */
public class AesUtil {

    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key's UTF-8 length must be a valid AES key size of 16, 24 or 32 bytes. Otherwise
            // init throws, and the exception surfaces as IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }

    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // The input is trimmed before Base64 decoding, so surrounding whitespace or a trailing
            // newline is tolerated.
            byte[] decrypted = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("AES decrypt failed", e);
        }
    }
}
