/*
 * Fetches the remote app configuration and a logout message through HttpHelper.postRx, passing
 * this view model as the first argument. Both requests raise the inherited loading flag before
 * posting and clear it on success or failure. The config call publishes only the version part of
 * the response through versionLiveData, while the message call shows its text as a toast. All
 * updates use postValue, so the callbacks may run on any thread.
 */
package app.user.viewmodel;

import android.text.TextUtils;

import com.calsalia.wii.user.bean.AppConfigBean;
import com.calsalia.wii.user.bean.AppConfigVersionBean;
import com.calsalia.wii.user.bean.LogOffBean;

import androidx.lifecycle.MutableLiveData;

import app.config.api.ApiUrls;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.net.HttpHelper;
import app.common.util.ToastUtil;
import app.ui.base.BaseViewModel;

public class AppConfigViewModel extends BaseViewModel {

    /**
     * Public, and also returned by getVersionLiveData; both give the same instance.
     */
    public final MutableLiveData<AppConfigVersionBean> versionLiveData = new MutableLiveData<>();


    public void loadAppConfig() {
        getLoading().postValue(true);
        HttpHelper.postRx(this, ApiUrls.appConfigUrl, new ApiCallback<AppConfigBean>(false, true) {
            @Override
            public void onSuccess(AppConfigBean data) {
                getLoading().postValue(false);
                // An empty response, or one without a version, leaves versionLiveData untouched,
                // so observers keep the last version they received.
                if (null != data) {
                    AppConfigVersionBean versionBean = data.getVersion();
                    if (null != versionBean) {
                        versionLiveData.postValue(versionBean);
                    }

                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                super.onFailure(error);
                getLoading().postValue(false);
            }
        });
    }

    public MutableLiveData<AppConfigVersionBean> getVersionLiveData() {
        return versionLiveData;
    }

    public void logout() {
        getLoading().postValue(true);

        // Unlike loadAppConfig, failure here does not call super.onFailure, so the base callback's
        // failure handling is skipped and only the loading flag is cleared.
        HttpHelper.postRx(this, ApiUrls.logoutMsgUrl, new ApiCallback<LogOffBean>(true, false) {
            @Override
            public void onSuccess(LogOffBean data) {
                if (null != data && !TextUtils.isEmpty(data.logoutMsg)) {
                    ToastUtil.showToast(data.logoutMsg);
                }
                getLoading().postValue(false);

            }

            @Override
            public void onFailure(ErrorInfo error) {
                getLoading().postValue(false);

            }
        });
    }

}
