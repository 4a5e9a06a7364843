// Part of the stand-in for the app's own backend (no such server can be had here): the server side of the app's
// signing and encryption (app.net.NetRequests, app.network.request.SignedJsonRequest), with the app's own
// crypto classes where they serve (AES, digest) and the RSA private key that only a server holds.
package backend;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;

import javax.crypto.Cipher;

import app.common.util.crypto.AesUtil;
import app.common.util.crypto.DigestUtil;
import app.common.util.crypto.RandomKeyUtil;

final class BackendCrypto {
    final KeyPair keyPair;
    final String appId;
    final String appSecret;

    BackendCrypto() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        appId = RandomKeyUtil.randomString(16);
        appSecret = RandomKeyUtil.randomString(32);
    }

    String publicKey() {
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** RSA/ECB/PKCS1Padding with the private key; null when text is not ours. */
    String rsaDecrypt(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            PrivateKey key = keyPair.getPrivate();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The Signature header: RSA(UPPER(digest(method + path + timestamp + nonce + appSecret))). */
    boolean signatureValid(String signature, String method, String path, String timestamp, String nonce) {
        String expected = DigestUtil.digest(method + path.replace("/c4-openapi", "") + timestamp + nonce + appSecret)
                .toUpperCase();
        return expected.equals(rsaDecrypt(signature));
    }

    /** The body's "sign": RSA(UPPER(digest(JSON of the other params, in key order))). */
    boolean bodySignValid(JsonObject body, String sign) {
        JsonObject rest = body.deepCopy();
        rest.remove("sign");
        String expected = DigestUtil.digest(new Gson().toJson(rest)).toUpperCase();
        return expected.equals(rsaDecrypt(sign));
    }

    static String aesEncrypt(String text, String key) {
        return AesUtil.encrypt(text, key);
    }

    static String aesDecrypt(String text, String key) {
        return AesUtil.decrypt(text, key);
    }
}
