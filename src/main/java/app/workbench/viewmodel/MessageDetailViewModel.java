/*
 * Fetches one message's details, with the id appended as an id query parameter, and posts the
 * result to messageDetail. The shared loading flag is raised before the request and cleared in
 * both callbacks.
 */
package app.workbench.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.calsalia.wii.workbench.bean.MessageDetailBean;

import app.net.HttpHelper;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.ui.base.BaseViewModel;
import workbench.api.ApiUrls;

public class MessageDetailViewModel extends BaseViewModel {
    public final MutableLiveData<MessageDetailBean> messageDetail = new MutableLiveData<>();

    public MutableLiveData<MessageDetailBean> getMessageDetail() {
        return messageDetail;
    }

    public void loadMessageDetail(String messageId) {
        // setValue must run on the main thread, so loadMessageDetail is expected to be called from
        // it.
        getLoading().setValue(true);
        HttpHelper.postRx(this, ApiUrls.backlogDetailsUrl + "?id=" + messageId, new ApiCallback<MessageDetailBean>(true, false) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                getLoading().setValue(false);
            }

            @Override
            public void onSuccess(MessageDetailBean messageDetailBean) {
                getLoading().setValue(false);
                // The flag is cleared with setValue, but the detail arrives via postValue, so
                // observers may see loading end just before the data appears.
                messageDetail.postValue(messageDetailBean);
            }
        });
    }
}
