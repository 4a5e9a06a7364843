/*
 * Holds an error code and message and presents them. showError always logs both but shows the
 * message as a toast only when the code is non-empty and not "116".
 */
package app.network.error;

import android.text.TextUtils;

import app.common.util.LogUtils2;
import app.common.util.ToastUtil;

public class ErrorInfo {
    public String errorCode;
    public String errorMsg;

    public ErrorInfo() {
    }

    public ErrorInfo(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public void showError() {
        // "116" is the code ErrorConverter gives null-pointer errors, so those are never shown as
        // a toast.
        if (!TextUtils.isEmpty(errorCode) && !TextUtils.equals("116", errorCode)) {
            ToastUtil.showToast(errorMsg);
        }
        LogUtils2.logTagged("页面", "      错误码：：" + errorCode + "\n" +
                "      错误信息：：" + errorMsg + "\n");
    }

    @Override
    public String toString() {
        return "ErrorInfo{" +
                "errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
