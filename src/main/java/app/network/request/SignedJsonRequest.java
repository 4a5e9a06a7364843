/*
 * Builds the body of a JSON POST that RxHttp exposes as postSignedJson. When the parameters carry
 * both an AES key and an RSA public key, it signs and encrypts them.
 */
package app.network.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Map;
import java.util.TreeMap;

import app.common.util.crypto.AesUtil;
import app.common.util.crypto.DigestUtil;
import app.common.util.crypto.RsaUtil;

import okhttp3.RequestBody;

import rxhttp.wrapper.annotation.Param;
import rxhttp.wrapper.param.JsonParam;
import rxhttp.wrapper.param.Method;

@NBSInstrumented
@Param(methodName = "postSignedJson")
public class SignedJsonRequest extends JsonParam {

	public SignedJsonRequest(String url) {
		super(url, Method.POST);
	}

	@Override
	public RequestBody getRequestBody() {
		Map<String, Object> param = getParams();
		Gson gson = new Gson();
		if (param != null) {
			// 有密钥时：参数排序后做摘要并用RSA公钥签名，再整体AES加密
			Map<String, Object> paramOrdered = new TreeMap<>(param);
			String aesKey = (String) param.get("aesKey");
			String publicKey = (String) param.get("rsaPublicKey");
			paramOrdered.remove("aesKey");
			paramOrdered.remove("rsaPublicKey");
			String jsonString;
			if (!TextUtils.isEmpty(aesKey) && !TextUtils.isEmpty(publicKey)) {
				String jsonStringBefore = NBSGsonInstrumentation.toJson(gson, paramOrdered);
				String md5 = DigestUtil.digest(jsonStringBefore).toUpperCase();
				paramOrdered.put("sign", RsaUtil.encrypt(md5, publicKey));
				jsonString = AesUtil.encrypt(NBSGsonInstrumentation.toJson(gson, paramOrdered), aesKey);
			} else {
				// Without both keys, the original map is serialized unsorted and unencrypted.
				jsonString = NBSGsonInstrumentation.toJson(gson, param);
			}
			return RequestBody.create(jsonString, MEDIA_TYPE_JSON);
		} else {
			// A null parameter map gives an empty body with no media type.
			return RequestBody.create(new byte[0],null);
		}
	}
}
