/*
 * Sends the scanned QR code's business code to the QR login endpoint and publishes the outcome
 * through loginResult, which observers read via getLoginResult. A null QR bean is rejected locally
 * with a toast, and no request is built.
 */
package app.workbench.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.calsalia.wii.base.bean.SimpleQRCodeInfoBean;

import app.common.util.LogUtils2;
import app.common.util.ToastUtil;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.ui.base.BaseViewModel;
import workbench.api.ApiUrls;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

public class LoginViewModel extends BaseViewModel {
    public final MutableLiveData<Boolean> loginResult = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLoginResult() {
        return loginResult;
    }

    public void login(SimpleQRCodeInfoBean simpleQRCodeInfoBean) {
        if (simpleQRCodeInfoBean == null) {
            ToastUtil.showToast("data error 1");
            return;
        }
        RxHttp jsonParams = NetRequests.jsonParams(ApiUrls.qrLoginUrl);
        jsonParams.add("qrBusinessCode", simpleQRCodeInfoBean.getQrBusinessCode());
        HttpHelper.request((RxHttpJsonParam) jsonParams, new ApiCallback<Boolean>(true, false) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // The base callback's failure handling runs first. Nothing is posted to
                // loginResult on failure, so observers see no value change.
                super.onFailure(errorInfo);
                if (errorInfo != null) {
                    LogUtils2.logError("sendLogin onFailure : " + errorInfo.errorMsg);
                }
            }

            @Override
            public void onSuccess(Boolean bool) {
                // A null response body counts as failure, so observers receive false rather than
                // null.
                boolean success = bool != null && bool;
                loginResult.postValue(success);
            }
        });
    }
}
