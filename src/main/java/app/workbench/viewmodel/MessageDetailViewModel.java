package app.workbench.viewmodel;

import com.calsalia.wii.workbench.bean.MessageDetailBean;

import app.net.HttpHelper;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.ui.base.BaseViewModel;
import workbench.api.ApiUrls;

public class MessageDetailViewModel extends BaseViewModel {
    public final g.o.o_2<MessageDetailBean> messageDetail = new g.o.o_2<>();

    public g.o.o_2<MessageDetailBean> getMessageDetail() {
        return messageDetail;
    }

    public void loadMessageDetail(String str) {
        getLoading().n(true);
        HttpHelper.postRx(this, ApiUrls.backlogDetailsUrl + "?id=" + str, new ApiCallback<MessageDetailBean>(true, false) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                getLoading().n(false);
            }

            @Override
            public void onSuccess(MessageDetailBean messageDetailBean) {
                getLoading().n(false);
                messageDetail.l(messageDetailBean);
            }
        });
    }
}
