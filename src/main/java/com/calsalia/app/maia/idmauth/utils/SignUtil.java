/*
 * Produces the request sign. The request data is serialized to JSON with fastjson and joined by
 * underscores with the timestamp, app key, random number and secret key. That string is then
 * hashed with SHA-1 to lowercase hex.
 */
package com.calsalia.app.maia.idmauth.utils;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.util.LogUtils;

import java.security.MessageDigest;

/**
 * @描述 签名算法
 */
public class SignUtil {

    /**
     * 对字符串进行SHA1加密
     *
     * @param strSrc
     * @return
     */
    public static String SHA1Encode(String strSrc) {
        MessageDigest md = null;
        String outStr = "";
        try {
            // "SHA" is the standard JCA name for SHA-1, so the digest is 20 bytes and the output
            // 40 hex characters.
            md = MessageDigest.getInstance("SHA");
            byte[] digest = md.digest(strSrc.getBytes("UTF-8"));
            StringBuffer hexstr = new StringBuffer();
            String shaHex = "";
            for (int i = 0; i < digest.length; i++) {
                // Masking maps the signed byte into 0..255; byte 0x0A gives "a", and the zero pad
                // turns it into "0a" so each byte takes exactly two characters.
                shaHex = Integer.toHexString(digest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexstr.append(0);
                }
                hexstr.append(shaHex);
            }
            outStr = hexstr.toString();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // On any exception the error is logged and an empty string is returned.
        return outStr;
    }


    /***
     *
     * @param requestData Body体参数对象
     * @param timestamp 时间戳
     * @param appkey 应用key
     * @param secretKey 应用密钥
     * @param random 随机数
     * @return
     */
    public static String getSign(Object requestData, long timestamp, String appkey, String secretKey, int random) {
        // Field order is fixed. For example, timestamp 1000, appkey "k", random 123456 and secret
        // "s" give the JSON text followed by "_1000_k_123456_s".
        String signaStr = JSON.toJSONString(requestData) + "_" + timestamp + "_" + appkey + "_" + random + "_" + secretKey;
        return SHA1Encode(signaStr);
    }
}
