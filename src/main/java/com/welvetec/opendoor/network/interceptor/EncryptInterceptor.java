/*
 * OkHttp interceptor that encrypts chosen fields of POST form requests and decrypts the replies.
 * For a POST with a FormBody, each field whose name is in encryptKeys is UTF-8 encoded, passed
 * through ProtocolHelper.encrypt and then CipherUtil.encode, while other fields are copied as they
 * are. The rebuilt request is sent, and a successful reply body is run through CipherUtil.decode
 * and ProtocolHelper.decrypt before being handed back. Every other request passes through
 * unchanged.
 */
package com.welvetec.opendoor.network.interceptor;

import com.welvetec.opendoor.Logdeal;
import com.welvetec.opendoor.util.CipherUtil;
import com.welvetec.qdaccess.ProtocolHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class EncryptInterceptor implements Interceptor {

    private final List<String> encryptKeys;
    private final List<String> decryptKeys;
    private final String key;

    public EncryptInterceptor(String[] encryptKeys, String[] decryptKeys, String key) {
        // A null array becomes a null list, which the loop treats as having no fields to encrypt.
        this.encryptKeys = encryptKeys != null ? Arrays.asList(encryptKeys) : null;
        this.decryptKeys = decryptKeys != null ? Arrays.asList(decryptKeys) : null;
        this.key = key;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only POST requests whose body is a FormBody are rewritten; any other request reaches the
        // plain proceed at the end.
        if ("POST".equals(request.method())) {
            RequestBody requestBody = request.body();
            if (requestBody instanceof FormBody) {
                FormBody body = (FormBody) requestBody;
                FormBody.Builder newFormBody = new FormBody.Builder();
                int size = body.size();
                for (int i = 0; i < size; i++) {
                    String name = body.name(i);
                    String value = body.value(i);
                    // Names must match exactly, and the loop keeps every field in its original
                    // order.
                    if (encryptKeys != null && encryptKeys.contains(name)) {

                        // If encryption or encoding throws, the field is sent as an empty string
                        // instead of failing the request.
                        String encode_content = "";
                        try {
                            byte[] encrypt = ProtocolHelper.encrypt(value.getBytes("UTF-8"));
                            String encodeBase64 = CipherUtil.encode(encrypt, 8);

                            encode_content = encodeBase64;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        Logdeal.D("EncryptAndDecryptInterceptor", "request...[" + name + "]encode_content:" + encode_content);
                        newFormBody.add(name, encode_content);
                    } else {
                        newFormBody.add(name, value);
                    }
                }

                // The new builder keeps the original URL and headers, and post() swaps in only the
                // rebuilt body.
                Request.Builder newRequest = request.newBuilder();

                Response response = chain.proceed(newRequest.post(newFormBody.build()).build());//请求加密处理后的request;

                // A reply that is not successful is returned without decryption.
                if (response.isSuccessful()) {
                    // string() consumes the body, so a new body has to be built below.
                    String encode_content = response.body().string();

                    Logdeal.D("EncryptAndDecryptInterceptor", "response...encode_content:" + encode_content);

                    Response.Builder newBuilder = response.newBuilder();

                    byte[] content;
                    try {

                        byte[] encrypt = CipherUtil.decode(encode_content, 8);
                        byte[] decrypt = ProtocolHelper.decrypt(encrypt);

                        content = decrypt;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any decode or decrypt failure, the caller gets a fixed JSON body with
                        // code -1 instead of an exception.
                        content = "{\"code\":-1, \"msg\":\"解密失败\"}".getBytes();
                    }

                    // The decrypted bytes keep the content type of the original reply.
                    newBuilder.body(ResponseBody.create(response.body().contentType(), content));//请求解密后的respone;
                    response = newBuilder.build();
                }
                return response;
            }
        }

        return chain.proceed(chain.request());
    }
}
