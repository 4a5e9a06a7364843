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
import g.o.o_2;

import w.j0.h.w_2;
import w.j0.h.z;

public class AnnouncementListViewModel extends BaseViewModel {

    public final o_2<AnnouncementListBean> listLiveData = new o_2<>();

    /**
     * The indicator is shown only for the first refresh and cleared by its first response, success
     * or failure. Later refreshes load silently.
     */
    public boolean firstLoad = true;

    public o_2<AnnouncementListBean> getListLiveData() {
        return listLiveData;
    }

    public void refresh() {
        if (firstLoad) {
            getLoading().l(true);
        }
        // The request is started from a background task, not the calling thread.
        TaskExecutors.runOnBackground(this::fetchList);
    }

    public void fetchList() {
        w_2 params = NetRequests.jsonParams(ApiUrls.messageListUrl);
        params.i("channelCode", AppConfig.getInstance().getChannelCode());
        // Always requests page 1 with 5 items.
        params.i("current", 1);
        params.i("size", 5);
        params.i("userSource", "PMS");
        HttpHelper.requestRx(this, (z) params, new ApiCallback<AnnouncementListBean>(true, false) {
            @Override
            public void onSuccess(AnnouncementListBean bean) {
                if (firstLoad) {
                    firstLoad = false;
                    getLoading().l(false);
                }
                listLiveData.l(bean);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                if (firstLoad) {
                    firstLoad = false;
                    getLoading().l(false);
                }
                LogUtils2.error("获取工作台待办数据失败");
                // On failure an empty bean is posted, so observers still receive a value.
                listLiveData.l(new AnnouncementListBean());
            }
        });
    }

}
