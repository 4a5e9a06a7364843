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
import g.o.o_2;

import w.j0.h.w_2;
import w.j0.h.z;

public class AnnouncementDetailViewModel extends BaseViewModel {

    public final o_2<AnnouncementDetailBean> detailLiveData = new o_2<>();

    public o_2<AnnouncementDetailBean> getDetailLiveData() {
        return detailLiveData;
    }

    /**
     * The loading indicator is shown for the request and cleared on both success and failure. A
     * failure posts nothing, so observers keep the previous detail.
     */
    public void loadDetail(String id) {
        getLoading().n(true);
        w_2 params = NetRequests.jsonParams(ApiUrls.announcementDetailUrl);
        params.i("id", id);
        params.i("userSource", "PMS");
        params.i("channelCode", AppConfig.getInstance().getChannelCode());
        HttpHelper.requestRx(this, (z) params, new ApiCallback<AnnouncementDetailBean>(true, false) {
            @Override
            public void onSuccess(AnnouncementDetailBean bean) {
                getLoading().n(false);
                detailLiveData.l(bean);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                getLoading().n(false);
                LogUtils2.error("获取 打卡 数据失败");
            }
        });
    }
}
