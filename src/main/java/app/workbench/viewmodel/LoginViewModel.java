package app.workbench.viewmodel;

import com.calsalia.wii.base.bean.SimpleQRCodeInfoBean;

import app.common.util.LogUtils2;
import app.common.util.ToastUtil;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.ui.base.BaseViewModel;
import workbench.api.ApiUrls;

import w.j0.h.w_2;
import w.j0.h.z;

public class LoginViewModel extends BaseViewModel {
    public final g.o.o_2<Boolean> loginResult = new g.o.o_2<>();

    public g.o.o_2<Boolean> getLoginResult() {
        return loginResult;
    }

    public void login(SimpleQRCodeInfoBean simpleQRCodeInfoBean) {
        if (simpleQRCodeInfoBean == null) {
            ToastUtil.showToast("data error 1");
            return;
        }
        w_2 jsonParams = NetRequests.jsonParams(ApiUrls.qrLoginUrl);
        jsonParams.i("qrBusinessCode", simpleQRCodeInfoBean.getQrBusinessCode());
        HttpHelper.request((z) jsonParams, new ApiCallback<Boolean>(true, false) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                if (errorInfo != null) {
                    LogUtils2.logError("sendLogin onFailure : " + errorInfo.errorMsg);
                }
            }

            @Override
            public void onSuccess(Boolean bool) {
                boolean success = bool != null && bool;
                loginResult.l(success);
            }
        });
    }
}
