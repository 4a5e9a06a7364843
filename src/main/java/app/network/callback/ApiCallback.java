/*
 * Base class for network callbacks. It captures the subclass's type argument for decoding and,
 * when enabled, owns a random AES key for the request. It turns a raw response string into either
 * onSuccess with typed data or an ErrorInfo passed to NetRequests.deliverResult. Subclasses supply
 * onSuccess and may override the other hooks.
 */
package app.network.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.internal.$Gson$Types;
import com.calsalia.wii.core.network.entity.ResponseCode;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.common.util.LogUtils2;
import app.common.util.crypto.AesUtil;
import app.common.util.crypto.RandomKeyUtil;
import app.config.AppConfig;
import app.net.NetRequests;
import app.network.error.ErrorInfo;

import io.reactivex.disposables.Disposable;

import rxhttp.wrapper.entity.ParameterizedTypeImpl;

/**
 * 网络请求结果回调
 */
public abstract class ApiCallback<T> {
	/**
	 * A random 16-character key created per callback when AppConfig enables it. When it is set,
	 * handleResponse expects responses encrypted with it.
	 */
	public String aesKey;
	public Type dataType;
	public boolean encrypted;

	public ApiCallback() {
		this(true, AppConfig.getInstance().enabled);
	}

	public ApiCallback(boolean encrypted) {
		this(encrypted, AppConfig.getInstance().enabled);
	}

	public ApiCallback(boolean encrypted, boolean enabled) {
		this.encrypted = encrypted;
		// Resolved once here from the concrete class, so a callback must be created as a
		// parameterized subclass such as new ApiCallback<User>(){}.
		dataType = resolveTypeArgument(getClass());
		if (enabled) {
			aesKey = RandomKeyUtil.generate(16);
		}
	}

	public void onSubscribe(Disposable disposable) {
	}

	public void onProgress(int progress, long currentSize, long totalSize) {
	}

	public abstract void onSuccess(T data);

	public void onFailure(ErrorInfo error) {
	}

	/**
	 * 获取泛型类型
	 */
	public static Type resolveTypeArgument(Class<?> subclass) {
		Type superType = subclass.getGenericSuperclass();
		// Only the direct superclass is inspected, so a raw subclass fails here, and so does one
		// whose parent is itself not generic.
		if (superType instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		Type type = ((ParameterizedType) superType).getActualTypeArguments()[0];
		return $Gson$Types.canonicalize(type);
	}

	/**
	 * 解析响应，成功时回调数据，否则分发错误
	 */
	public void handleResponse(String jsonString, String url) {
		JSONObject jsonObject;
		if (TextUtils.isEmpty(aesKey)) {
			jsonObject = JSON.parseObject(jsonString);
		} else {
			// A body containing "status" is read as plain JSON even when a key exists. Any other
			// body is decrypted and unwrapped from its "resp" object.
			if (jsonString.contains("status")) {
				jsonObject = JSON.parseObject(jsonString);
			} else {
				// 使用AES解密得到数据
				String jsonStringAes = AesUtil.decrypt(jsonString, aesKey);
				jsonObject = JSON.parseObject(jsonStringAes).getJSONObject("resp");
			}
		}

		String status = jsonObject.getString("status");
		if ("ok".equals(status)) {
			Type type = ParameterizedTypeImpl.get(ResponseCode.class, dataType);
			ResponseCode<T> response = jsonObject.toJavaObject(type);
			// onSuccess runs before the log line, so a handler that throws skips the log.
			onSuccess(response.getData());
			LogUtils2.logData("apiData", jsonObject.toJSONString(), "url:" + url);
		} else {
			ErrorInfo errorInfo = new ErrorInfo(jsonObject.getString("status"), jsonObject.getString("msg"));
			NetRequests.deliverResult(this, errorInfo, url);
		}
	}
}
