package app.user.viewmodel;

import android.text.TextUtils;

import com.calsalia.wii.user.bean.AppConfigBean;
import com.calsalia.wii.user.bean.AppConfigVersionBean;
import com.calsalia.wii.user.bean.LogOffBean;

import g.o.o_2;

import app.config.api.ApiUrls;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.net.HttpHelper;
import app.common.util.ToastUtil;
import app.ui.base.BaseViewModel;

public class AppConfigViewModel extends BaseViewModel {

    public final o_2<AppConfigVersionBean> versionLiveData = new o_2<>();


    /**
     * Loading is switched on here and cleared on both success and failure.
     */
    public void loadAppConfig() {
        getLoading().l(true);
        HttpHelper.postRx(this, ApiUrls.appConfigUrl, new ApiCallback<AppConfigBean>(false, true) {
            @Override
            public void onSuccess(AppConfigBean data) {
                getLoading().l(false);
                // A null response or null version posts nothing, so versionLiveData keeps its
                // previous value.
                if (null != data) {
                    AppConfigVersionBean versionBean = data.getVersion();
                    if (null != versionBean) {
                        versionLiveData.l(versionBean);
                    }

                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                super.onFailure(error);
                getLoading().l(false);
            }
        });
    }

    public o_2<AppConfigVersionBean> getVersionLiveData() {
        return versionLiveData;
    }

    /**
     * Loading is cleared whether the call succeeds or fails.
     */
    public void logout() {
        getLoading().l(true);

        HttpHelper.postRx(this, ApiUrls.logoutMsgUrl, new ApiCallback<LogOffBean>(true, false) {
            @Override
            public void onSuccess(LogOffBean data) {
                // No toast for a null response or an empty message.
                if (null != data && !TextUtils.isEmpty(data.logoutMsg)) {
                    ToastUtil.showToast(data.logoutMsg);
                }
                getLoading().l(false);

            }

            // Failure only clears loading; super.onFailure is not called here.
            @Override
            public void onFailure(ErrorInfo error) {
                getLoading().l(false);

            }
        });
    }

}
