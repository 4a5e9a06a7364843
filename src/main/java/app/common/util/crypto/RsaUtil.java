/*
 * Encrypts a string with a Base64 X.509 RSA public key and returns Base64 ciphertext. Empty input,
 * a malformed key or any cipher failure yields null rather than an exception.
 */
package app.common.util.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密：RSA/ECB/PKCS1Padding，公钥为Base64的X.509编码，密文为Base64。
 * 数据或公钥为空、或加密失败时返回null。
 */
public class RsaUtil {

    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static String encrypt(String data, String publicKey) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(publicKey)) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding takes 11 bytes of the block, so a 2048-bit key accepts at most
            // 245 bytes of UTF-8 data. Longer input fails here and returns null.
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
