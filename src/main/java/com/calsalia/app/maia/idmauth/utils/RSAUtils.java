/*
 * Encrypts text with an RSA public key. It decodes the Base64 X.509 key, then encrypts the UTF-8
 * bytes in chunks of at most maxBlock bytes. The cipher blocks are joined in order and
 * Base64-encoded without line breaks.
 */
package com.calsalia.app.maia.idmauth.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（PKCS1 填充，按 maxBlock 字节分段），结果为 Base64
 */
public class RSAUtils {
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * maxBlock must be positive, and no larger than the key's byte length minus 11, because PKCS#1
     * padding uses those 11 bytes. Empty data skips the loop and returns an empty string.
     */
    public static String encrypt(String publicKey, String data, int maxBlock) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < plain.length; offset += maxBlock) {
            // With 200 bytes and maxBlock 100, the chunks run from offset 0 and offset 100, each
            // 100 bytes. Each chunk becomes one full-size cipher block.
            out.write(cipher.doFinal(plain, offset, Math.min(maxBlock, plain.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
