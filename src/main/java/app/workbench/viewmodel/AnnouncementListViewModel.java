/*
 * Loads the first page of announcements for the configured channel and posts it to listLiveData.
 * refresh runs fetchList as a background task. The loading flag is shown only until the first
 * result arrives, whether that result is a success or a failure.
 */
package app.workbench.viewmodel;

import com.calsalia.wii.workbench.bean.AnnouncementListBean;

import app.ui.base.BaseViewModel;
import app.config.AppConfig;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.concurrent.TaskExecutors;
import app.common.util.LogUtils2;
import workbench.api.ApiUrls;
import androidx.lifecycle.MutableLiveData;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

public class AnnouncementListViewModel extends BaseViewModel {

    public final MutableLiveData<AnnouncementListBean> listLiveData = new MutableLiveData<>();

    /**
     * Cleared by the first response of either kind; later refreshes run without the loading
     * indicator.
     */
    public boolean firstLoad = true;

    public MutableLiveData<AnnouncementListBean> getListLiveData() {
        return listLiveData;
    }

    public void refresh() {
        if (firstLoad) {
            // postValue rather than setValue, matching the callbacks that may run off the main
            // thread.
            getLoading().postValue(true);
        }
        TaskExecutors.runOnBackground(this::fetchList);
    }

    public void fetchList() {
        RxHttp params = NetRequests.jsonParams(ApiUrls.messageListUrl);
        params.add("channelCode", AppConfig.getInstance().getChannelCode());
        // Always page 1 with 5 items, so at most five entries are fetched.
        params.add("current", 1);
        params.add("size", 5);
        params.add("userSource", "PMS");
        HttpHelper.requestRx(this, (RxHttpJsonParam) params, new ApiCallback<AnnouncementListBean>(true, false) {
            @Override
            public void onSuccess(AnnouncementListBean bean) {
                if (firstLoad) {
                    firstLoad = false;
                    getLoading().postValue(false);
                }
                listLiveData.postValue(bean);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                if (firstLoad) {
                    firstLoad = false;
                    getLoading().postValue(false);
                }
                LogUtils2.error("获取工作台待办数据失败");
                // An empty bean is posted on failure so observers still receive a value to render.
                listLiveData.postValue(new AnnouncementListBean());
            }
        });
    }

}
