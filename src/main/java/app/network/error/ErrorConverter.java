/*
 * Maps a thrown error to an ErrorInfo with a string code and a localized message. Network,
 * timeout, connection, JSON and parse failures and null pointers get fixed codes from "110" to
 * "116". HTTP errors keep their status code, and any other error leaves both fields empty.
 * ErrorInfo.showError later skips the toast for an empty code and for "116", so those cases are
 * only logged.
 */
package app.network.error;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.calsalia.wii.core.CoreApplication;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import app.res2.StringRes;
import app.common.util.DeviceUtil;
import app.common.util.LogUtils2;

import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.exception.ParseException;

/**
 * <p>一些常见类型的异常转换.</p>
 */

public class ErrorConverter {

	public static <T> ErrorInfo toErrorInfo(T error) {
		ErrorInfo errorInfo = new ErrorInfo();
		String errorMsg = "";
		String errorCode = "";
		if (error instanceof UnknownHostException) {  // 网络未连接
			// Tells no connectivity at all apart from a host that could not be resolved while a
			// network is up; both cases get code "110".
			if (!DeviceUtil.isNetworkAvailable(CoreApplication.getInstance())) {
				errorMsg = CoreApplication.getInstance().getString(StringRes.error_network_unavailable);
			} else {
				errorMsg = CoreApplication.getInstance().getString(StringRes.error_unknown_host);
			}
			errorCode = "110";
		} else if (error instanceof SocketTimeoutException || error instanceof TimeoutException) { // 请求超时
			errorMsg = CoreApplication.getInstance().getString(StringRes.error_timeout);
			errorCode = "112";
		} else if (error instanceof ConnectException) { // 连接错误
			errorMsg = CoreApplication.getInstance().getString(StringRes.error_connect);
			errorCode = "113";
		} else if (error instanceof HttpStatusCodeException) { // http错误
			HttpStatusCodeException httpStatusCodeException = (HttpStatusCodeException) error;// 得到错误码
            // The HTTP status becomes the error code, so a 404 yields "404". When the exception
            // has no message, the text comes from getErrorMessage.
            errorCode = httpStatusCodeException.getStatusCode();
            String message = httpStatusCodeException.getMessage();
            if (TextUtils.isEmpty(message)) {
            	message = getErrorMessage(errorCode);
			}
			errorMsg = message;
		} else if (error instanceof JsonSyntaxException) {  // json解析错误
			errorMsg = CoreApplication.getInstance().getString(StringRes.error_json_syntax);
			errorCode = "114";
		} else if (error instanceof ParseException) {  // 数据解析错误
			ParseException parseException = (ParseException) error;
			String code = parseException.getErrorCode();
			// For a "fail" code the exception's own message is used; any other code gets the
			// generic parse text.
			if (code.equals("fail")) {
				errorMsg = parseException.getMessage();
			} else {
				errorMsg = CoreApplication.getInstance().getString(StringRes.error_parse_data);
			}
			errorCode = "115";
		} else if (error instanceof NullPointerException) {
			errorMsg = CoreApplication.getInstance().getString(StringRes.error_null_data);
			errorCode = "116";
		} else {
			// Unrecognized errors are only logged, and the returned ErrorInfo keeps an empty code
			// and message.
			LogUtils2.logError(CoreApplication.getInstance().getString(StringRes.error_unknown));
		}
		errorInfo.errorCode = errorCode;
		errorInfo.errorMsg = errorMsg;
		return errorInfo;
	}

	/**
	 * 根据错误码获取错误信息
	 */
	public static String getErrorMessage(String errorCode) {
		// Several codes share a text: "403" and "4001" both map to forbidden, "502" and "503" to
		// service unavailable, and "504" reuses the timeout text. Any other code, including "404",
		// gets the unknown-error text.
		switch (errorCode) {
			case "400": return CoreApplication.getInstance().getString(StringRes.error_bad_request);
			case "401": return CoreApplication.getInstance().getString(StringRes.error_unauthorized);
			case "403": return CoreApplication.getInstance().getString(StringRes.error_forbidden);
			case "4001": return CoreApplication.getInstance().getString(StringRes.error_forbidden);
			case "422": return CoreApplication.getInstance().getString(StringRes.error_unprocessable);
			case "500": return CoreApplication.getInstance().getString(StringRes.error_server);
			case "502": return CoreApplication.getInstance().getString(StringRes.error_service_unavailable);
			case "503": return CoreApplication.getInstance().getString(StringRes.error_service_unavailable);
			case "504": return CoreApplication.getInstance().getString(StringRes.error_timeout);
			default: return CoreApplication.getInstance().getString(StringRes.error_unknown);
		}
	}
}
