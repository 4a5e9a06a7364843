/*
 * Fetches one announcement by id and publishes it through detailLiveData, with the BaseViewModel
 * loading flag raised for the length of the request.
 */
package app.workbench.viewmodel;

import com.calsalia.wii.workbench.bean.AnnouncementDetailBean;

import app.ui.base.BaseViewModel;
import app.config.AppConfig;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.common.util.LogUtils2;
import workbench.api.ApiUrls;
import androidx.lifecycle.MutableLiveData;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

public class AnnouncementDetailViewModel extends BaseViewModel {

    public final MutableLiveData<AnnouncementDetailBean> detailLiveData = new MutableLiveData<>();

    public MutableLiveData<AnnouncementDetailBean> getDetailLiveData() {
        return detailLiveData;
    }

    /**
     * Loading is cleared in both callbacks. On failure nothing is posted, so observers keep their
     * previous value. getLoading is updated with setValue, which LiveData only allows on the main
     * thread, so this call and its callbacks are expected to run there.
     */
    public void loadDetail(String id) {
        getLoading().setValue(true);
        RxHttp params = NetRequests.jsonParams(ApiUrls.messageDetailUrl);
        params.add("id", id);
        params.add("userSource", "PMS");
        params.add("channelCode", AppConfig.getInstance().getChannelCode());
        HttpHelper.requestRx(this, (RxHttpJsonParam) params, new ApiCallback<AnnouncementDetailBean>(true, false) {
            @Override
            public void onSuccess(AnnouncementDetailBean bean) {
                getLoading().setValue(false);
                detailLiveData.postValue(bean);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                getLoading().setValue(false);
                LogUtils2.error("获取 打卡 数据失败");
            }
        });
    }
}
