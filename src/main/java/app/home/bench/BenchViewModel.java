/*
 * Loads the workbench group list and the periodic-authentication status from the server. Each
 * result is published through LiveData for the page to observe. Both requests set the shared
 * loading flag to true before posting and false when the callback returns. postValue is used, so
 * results can arrive from a background thread.
 */
package app.home.bench;

import com.calsalia.wii.base.bean.ResultBean;
import com.calsalia.wii.home.bean.AppsBench;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.ui.base.BaseViewModel;
import app.net.HttpHelper;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.common.util.ToastUtil;
import app.api.ApiUrls;

public class BenchViewModel extends BaseViewModel {
    public final MutableLiveData<List<AppsBench>> benchesLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> authResultLiveData = new MutableLiveData<>();

    public void queryPeriodicalAuth() {
        getLoading().postValue(true);
        // The result only reaches authResultLiveData on success. On failure, observers get no
        // value at all, only the base failure handling and the loading flag turned off.
        HttpHelper.postRx(this, ApiUrls.authenticationQueryUrl, new ApiCallback<ResultBean>() {
            @Override
            public void onSuccess(ResultBean result) {
                getLoading().postValue(false);
                // The result is true only when the response, its result and that value are all
                // non-null and true. A missing field counts as false.
                boolean isAuthPass = result != null && result.getResult() != null && result.getResult();
                authResultLiveData.postValue(isAuthPass);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // Keeps the base class failure handling before clearing the loading flag.
                super.onFailure(errorInfo);
                getLoading().postValue(false);
            }
        });
    }


    public MutableLiveData<List<AppsBench>> getBenchesLiveData() {
        return benchesLiveData;
    }

    public MutableLiveData<Boolean> getAuthResultLiveData() {
        return authResultLiveData;
    }

    public void loadBenches() {
        getLoading().postValue(true);
        HttpHelper.postRx(this, ApiUrls.workbenchUrl, new ApiCallback<List<AppsBench>>() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                // Shows a failure toast, and benchesLiveData keeps its previous value.
                ToastUtil.showToast("应用列表获取失败");
                getLoading().postValue(false);
            }
            @Override
            public void onSuccess(List<AppsBench> appsBenches) {
                // Posts whatever the server returned, so observers may receive null or an empty
                // list.
                benchesLiveData.postValue(appsBenches);
                getLoading().postValue(false);
            }
        });
    }
}
