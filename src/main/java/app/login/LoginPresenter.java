/*
 * Runs phone verification-code login for a LoadingView. requestVerifyCode asks the IDM auth
 * service for a code and, on success, starts a countdown for the view. loginByVerifyCode sends the
 * phone and code to the same service and passes the returned token to loginWithSso, which posts it
 * with the phone to the login URL. completeLogin then stores the session and sends the appInit
 * event. Both auth calls share countryCode and the lazily fetched authService, and most callbacks
 * call getView() without a null check, so the view must stay attached while requests run.
 */
package app.login;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.user.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.api.ApiUrls;
import app.common.util.LogUtils2;
import app.common.util.SpUtils;
import app.common.util.ToastUtil;
import app.common.util.ZhugeAnalytics;
import app.mvp.BasePresenter;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.plugin.AppInitPlugin;
import app.ui.page.LoadingView;
import app.user.UserManager;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

public class LoginPresenter extends BasePresenter<LoadingView> {

    public String countryCode = "+86";
    public IDMAuthService authService;

    public void sendVerifyCode(String phone) {
        LoadingView loadingView = getView();
        loadingView.onLoadingStart();
        requestVerifyCode(phone);
    }

    /**
     * Maps ticks 0..60 to 60..0 seconds left, e.g. tick 15 shows 45. The update is skipped when
     * the view has detached, since ticks keep arriving until the subscription is disposed.
     */
    private void updateCountdown(Long count) throws Exception {
        LoadingView loadingView = getView();
        if (loadingView != null) {
            loadingView.updateCountSeconds((int) (60L - count));
        }
    }

    public final void startCountdown() {
        // The first tick fires at once and take(61) stops after ticks 0 through 60, so the view
        // counts 60 down to 0 over about a minute. observeOn moves the updates to the main thread
        // because interval emits on a background scheduler.
        addDisposable(io.reactivex.Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                        .take(61L)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(l -> updateCountdown(l))
        );
    }

    public void loginByVerifyCode(final String phone, String verifyCode) {
        LoadingView loadingView = getView();
        loadingView.onLoadingStart();
        // The auth service is looked up once here or in requestVerifyCode, then reused by both.
        if (authService == null) {
            authService = RouteProvider.getInstance().getService(IDMAuthService.class);
        }
        authService.loginByVerifyCode(countryCode, phone, verifyCode, 0, new IDMAuthService.LoginListener() {
            @Override
            public void onLoginSuccess(Map<String, String> map) {
                LogUtils2.log("token---" + (map.get("token") != null ? "***" : null));
                String token = map.get("token");
                // With an empty token no SSO exchange starts and loading ends. The analytics success
                // event below is still tracked.
                if (!TextUtils.isEmpty(token)) {
                    loginWithSso(token, phone);
                } else {
                    LoadingView loadingView = getView();
                    loadingView.onLoadingEnd();
                }

                //上报诸葛io
                HashMap<String, String> params = new HashMap<>();
                params.put("status", "success");
                ZhugeAnalytics.trackEventWithStrings(CoreApplication.getInstance(), "loginIn", params);
            }

            @Override
            public void onLoginFailure(String reason, String message) {
                ToastUtil.showToast(message);
                LoadingView loadingView = getView();
                loadingView.onLoadingEnd();

                //上失败信息到诸葛io
                HashMap<String, String> params = new HashMap<>();
                params.put("status", "fail");
                params.put("message", message);
                ZhugeAnalytics.trackEventWithStrings(CoreApplication.getInstance(), "loginIn", params);
            }

            @Override
            public void onAuthentication() {
                LoadingView loadingView = getView();
                loadingView.onLoadingEnd();
            }
        });
    }

    /**
     * Exchanges the auth-service token for an app login. The request is tied to the page lifecycle
     * through requestLifecycle, and a failure runs the default ApiCallback handling before the
     * view is told.
     */
    public final void loginWithSso(final String idmSsoInfo, final String phone) {
        LoadingView loadingView = getView();
        FragmentActivity pageContext = loadingView.getPageContext();
        RxHttp loginReq = NetRequests.jsonParams(ApiUrls.loginUrl);
        loginReq.add("idmSsoInfo", idmSsoInfo);
        loginReq.add("phone", phone);
        HttpHelper.requestLifecycle(pageContext, (RxHttpJsonParam) loginReq, new ApiCallback<LoginBean>() {
            @Override
            public void onFailure(ErrorInfo error) {
                super.onFailure(error);
                LoadingView loadingView = getView();
                loadingView.onLoginFail();
            }

            @Override
            public void onSuccess(LoginBean rsp) {
                // Falls back to the phone the user typed when the response has none, because
                // UserManager.setPhone ignores empty values and would otherwise keep an older
                // stored phone.
                if (TextUtils.isEmpty(rsp.getPhone())) {
                    rsp.setPhone(phone);
                }
                completeLogin(rsp);
            }
        });
    }

    /**
     * The token is stored before the view check, so a login that finishes after the page is gone
     * still leaves isLoggedIn true for a non-empty token, but skips the phone, view callback and
     * appInit event. appInit must come after setAccessToken because it reads the stored token to
     * build the Authorization header.
     */
    public final void completeLogin(LoginBean loginBean) {
        UserManager.getInstance().setAccessToken(loginBean.getToken());
        LoadingView loadingView = getView();
        if (loadingView == null) {
            return;
        }
        UserManager.getInstance().setPhone(loginBean.getPhone());
        loadingView.onLoginSuccess();
        // Resets the stored marketing-dialog time to 0 on each login.
        SpUtils.putLong("showMarketingDialogTime", 0L);
        AppInitPlugin.notifyAppInit();
    }

    public final void requestVerifyCode(String phone) {
        if (authService == null) {
            authService = RouteProvider.getInstance().getService(IDMAuthService.class);
        }
        authService.sendVerifyCode(countryCode, phone, 0, new IDMAuthService.AuthResultListener() {
            @Override
            public void onFailure(String type, String msg) {
                ToastUtil.showToast(msg);
                LoadingView loadingView = getView();
                loadingView.onLoadingEnd();
            }

            @Override
            public void onSuccess(String response) {
                LoadingView loadingView = getView();
                loadingView.onLoadingEnd();
                // The countdown starts only after the code request succeeds; a failure shows the
                // message and starts no timer.
                startCountdown();
            }
        });
    }

}
