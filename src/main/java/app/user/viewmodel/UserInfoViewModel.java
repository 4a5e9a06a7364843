/*
 * Loads the signed-in user's profile and handles logout, keeping UserManager and two LiveData
 * fields in step. A successful profile request goes through storeUserInfo, which writes
 * UserManager first and then notifies observers. Logout calls the server and, whether that
 * succeeds or fails, clears the local session through performLogout before signalling
 * logoutLiveData with true. Updates use setValue, which LiveData allows only on the main thread,
 * so these callbacks must be delivered there.
 */
package app.user.viewmodel;

import com.google.gson.JsonElement;
import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.wii.base.bean.UserInfoBean;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.config.api.ApiUrls;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.net.HttpHelper;
import app.common.util.CollectionUtil;
import app.ui.base.BaseViewModel;
import app.user.UserManager;

public class UserInfoViewModel extends BaseViewModel {

    public final MutableLiveData<UserInfoBean> userInfoLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> logoutLiveData = new MutableLiveData<>();

    /**
     * Joins item names with a slash between them and none at the end: names A, B, C give "A/B/C",
     * and a null or empty list gives an empty string.
     */
    public String joinItemNames(List<UserInfoBean.Item> infoItems) {
        if (CollectionUtil.isNullOrEmpty(infoItems)) {
            return "";
        } else {
            StringBuilder itemNameString = new StringBuilder();
            int index = 0;
            for (UserInfoBean.Item item : infoItems) {
                if (index > 0) {
                    itemNameString.append("/");
                }
                itemNameString.append(item.getName());
                index++;
            }
            return itemNameString.toString();
        }
    }

    public MutableLiveData<Boolean> getLogoutLiveData() {
        return logoutLiveData;
    }

    public MutableLiveData<UserInfoBean> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    public void loadUserInfo() {
        // 获取并保存用户信息
        HttpHelper.postRx(this, ApiUrls.userInfoUrl, new ApiCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                storeUserInfo(data);
            }
        });
    }

    public void logout() {
        // setValue here means logout() itself must be called on the main thread.
        getLoading().setValue(true);

        HttpHelper.postRx(this, ApiUrls.logoutUrl, new ApiCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                performLogout();
                getLoading().postValue(false);
                // Sent after the session is cleared, so observers reacting to true already see the
                // cleared UserManager state.
                logoutLiveData.setValue(true);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                super.onFailure(error);
                // Failure runs the same steps as success, so the local logout does not depend on
                // the server answering.
                performLogout();
                getLoading().postValue(false);
                logoutLiveData.setValue(true);
            }
        });
    }

    /**
     * Shared by both logout outcomes; the auth service logout runs before the UserManager session
     * is cleared.
     */
    public final void performLogout() {
        RouteProvider.getInstance().getService(IDMAuthService.class).logout(null);
        UserManager.getInstance().clearSession();
    }

    public final void storeUserInfo(UserInfoBean data) {
        UserManager.getInstance().setUserInfo(data);
        userInfoLiveData.setValue(data);
    }

}
