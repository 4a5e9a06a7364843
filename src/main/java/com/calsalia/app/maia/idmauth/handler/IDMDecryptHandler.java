/*
 * Decrypts the page's "ciphertext" value with SecurityUtil. The key comes from IDMAuthEnv, passed
 * through MaskUtils.uncover and then hex-to-string conversion. The plaintext is returned as a
 * success reply.
 */
package com.calsalia.app.maia.idmauth.handler;

import android.text.TextUtils;

import com.calsalia.app.maia.idmauth.env.IDMAuthEnv;
import com.calsalia.app.maia.idmauth.manager.IDMAuthAnalyticsManager;
import com.calsalia.app.maia.idmauth.utils.MaskUtils;
import com.calsalia.app.maia.idmauth.utils.SecurityUtil;
import com.calsalia.app.maia.idmauth.utils.StringTransUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * AES解密能力
 */
public class IDMDecryptHandler extends AuthJsBridgeHandler {

    public static String HANDLER_NAME = "idmDecrypt";

    private String PATH_AES = "/AES";

    @Override
    public void handleMessage(String path, Map<String, String> query) {
        if (PATH_AES.equals(path)) {
            String data = query.get("ciphertext");
            String plaintext = SecurityUtil.decrypt(data,
                    StringTransUtils.hexStr2Str(new MaskUtils().uncover(IDMAuthEnv.getAESKey())));
            // A null or empty plaintext counts as failure. The page gets status "1" with the
            // default message, and an "AESDecryptFailed" event records the ciphertext in its
            // message.
            if (!TextUtils.isEmpty(plaintext)) {
                callJsOnSuccess(plaintext);
            } else {
                callJsOnFailure();
                Map<String, Object> properties = new HashMap<>();
                properties.put("code", FAILURE);
                properties.put("message", "解密失败：" + data);
                IDMAuthAnalyticsManager.getInstance().track("AESDecryptFailed", properties);
            }
        }
    }
}
