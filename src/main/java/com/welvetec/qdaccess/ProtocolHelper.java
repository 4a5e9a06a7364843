package com.welvetec.qdaccess;

import android.content.Context;

import com.welvetec.opendoor.bean.KeyConstants;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The access protocol's cipher, shared by the door devices and the door cloud: AES/CBC with a key
 * derived from KeyConstants.keyBytes; the 16-byte IV leads each encrypted frame.
 */
public class ProtocolHelper {

    private static Context appContext;

    /**
     * Keeps the application context for the protocol; true once registered.
     */
    public static boolean register(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return true;
    }

    public static byte[] encrypt(byte[] data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(data);
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return out;
    }

    public static byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KeyConstants.keyBytes);
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
