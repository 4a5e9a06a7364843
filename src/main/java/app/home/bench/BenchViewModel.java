package app.home.bench;

import com.calsalia.wii.base.bean.ResultBean;
import com.calsalia.wii.home.bean.AppsBench;

import g.o.o_2;

import java.util.List;

import app.ui.base.BaseViewModel;
import app.net.HttpHelper;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.common.util.ToastUtil;
import app.api.ApiUrls;

public class BenchViewModel extends BaseViewModel {
    public final o_2<List<AppsBench>> benchesLiveData = new o_2<>();
    public final o_2<Boolean> authResultLiveData = new o_2<>();

    public void queryPeriodicalAuth() {
        // Loading is turned on before the request, and each callback path turns it off again.
        getLoading().l(true);
        HttpHelper.postRx(this, ApiUrls.authenticationQueryUrl, new ApiCallback<ResultBean>() {
            @Override
            public void onSuccess(ResultBean result) {
                getLoading().l(false);
                // A null body or null flag counts as not passed, so getResult is never unboxed
                // from null.
                boolean isAuthPass = result != null && result.getResult() != null && result.getResult();
                authResultLiveData.l(isAuthPass);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                // On failure no auth result is published; only loading is cleared.
                getLoading().l(false);
            }
        });
    }


    public o_2<List<AppsBench>> getBenchesLiveData() {
        return benchesLiveData;
    }

    public o_2<Boolean> getAuthResultLiveData() {
        return authResultLiveData;
    }

    public void loadBenches() {
        getLoading().l(true);
        HttpHelper.postRx(this, ApiUrls.workbenchUrl, new ApiCallback<List<AppsBench>>() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                // The bench list is not touched on failure, so observers keep the last list they
                // received.
                ToastUtil.showToast("应用列表获取失败");
                getLoading().l(false);
            }
            @Override
            public void onSuccess(List<AppsBench> appsBenches) {
                // The list is published as received, including empty groups, which
                // BenchListAdapter hides.
                benchesLiveData.l(appsBenches);
                getLoading().l(false);
            }
        });
    }
}
