/*
 * Checks server reachability at login by requesting the server time and publishing the outcome on
 * loginState. On success it stores server and local time for offset correction, refreshes a stored
 * upload token and fetches a replacement API base domain. The last two run independently, and
 * their failures are ignored.
 */
package app.login.viewmodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;

import androidx.lifecycle.MutableLiveData;

import app.api.ApiUrls;
import app.config.AppConfig;
import app.config.TimeSync;
import app.common.util.SpUtils;
import app.net.HttpHelper;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.ui.base.BaseViewModel;

/**
 * 登录VM
 */
public class LoginViewModel extends BaseViewModel {

    /**
     * Posted true when the server time request succeeds and false when it fails; postValue allows
     * the update from a callback thread.
     */
    public MutableLiveData<Boolean> loginState = new MutableLiveData<>();

    /**
     * 获取域名
     */
    public void fetchDomainName() {
        HttpHelper.post(ApiUrls.domainChangeUrl, new ApiCallback<String>(false, false) {
            @Override
            public void onSuccess(String data) {
                // An empty body, a null parse result or a missing domainName leave the current
                // apiBaseUrl unchanged; a non-empty value replaces it for later requests.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject == null) {
                    return;
                }
                String domainName = jsonObject.getString("domainName");
                if (!TextUtils.isEmpty(domainName)) {
                    AppConfig.getInstance().apiBaseUrl = domainName;
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        });
    }

    /**
     * 请求服务器时间，成功后同步时间并刷新token与域名
     */
    public void observeLogin() {
        HttpHelper.post(ApiUrls.currentTimeUrl, new ApiCallback<Long>(true, false) {

            @Override
            public void onFailure(ErrorInfo error) {
                loginState.postValue(false);
            }

            @Override
            public void onSuccess(Long data) {
                loginState.postValue(true);
                //重置偏差数
                TimeSync.getInstance().saveTimes(data, System.currentTimeMillis());
                // 上传模块刷新token
                refreshOssToken();
                fetchDomainName();
            }
        });
    }

    public void refreshOssToken() {
        // A token is refreshed only when one was stored earlier; with none stored nothing is
        // requested, and a failed refresh keeps the old value.
        String ossToken = SpUtils.getString("ossToken", null);
        if (TextUtils.isEmpty(ossToken)) {
            return;
        }
        RouteProvider.getInstance().getService(IDMAuthService.class).getAccessToken(new IDMAuthService.AuthResultListener() {
            @Override
            public void onSuccess(String token) {
                SpUtils.putString("ossToken", token);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }
}
