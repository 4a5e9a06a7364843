/*
 * Keeps the signed-in user's token data in a single shared instance, caching a LoginInfoBean in
 * memory and persisting it as JSON in the key-value service under one key. Callers ask it for an
 * access token or ask it to check one. It compares the stored expiry dates with the device clock
 * shifted by a stored server-time offset. It then either answers from the cache, reports
 * refresh-token expiry, or hands off to TokenModel to refresh or re-check over the network. Expiry
 * is reported through one settable listener and an analytics event.
 */
package com.calsalia.app.maia.idmauth;

import android.text.TextUtils;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.biz.service.KVDataService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.util.GsonUtils;
import com.calsalia.app.maia.idmauth.beans.LoginInfoBean;
import com.calsalia.app.maia.idmauth.manager.IDMAuthAnalyticsManager;

import java.util.HashMap;
import java.util.Map;

public class TokenManager {
    /**
     * Key under which the login JSON is stored; clearLoginInfo writes an empty string here, which
     * getLoginInfo reads as no login.
     */
    private static final String KEY_LOGIN_INFO = "idm_auth_login_info";
    /**
     * In-memory cache filled lazily by getLoginInfo from storage and replaced by saveLoginInfo;
     * null means nothing is loaded yet or there is no login.
     */
    private LoginInfoBean mLoginInfoBean;
    /**
     * Single listener slot: setting a new one replaces the old, and tokenExpired skips it while it
     * is null.
     */
    private IDMAuthService.TokenExpiredListener tokenExpiredListener;
    private TokenModel tokenModel;
    private KVDataService kvDataService;

    private TokenManager() {
        tokenModel = new TokenModel();
        // The service may be null; every use below checks for that, so without it the manager
        // keeps login data only in memory and uses the raw device clock.
        kvDataService = RouteProvider.getInstance().getService(KVDataService.class);
    }

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first initialized, which the JVM does
     * once.
     */
    public static TokenManager getInstance() {
        return TokenManager.InstanceHolder.INSTANCE;
    }

    /**
     * 请求AccessToken
     *
     * @param listener 回调
     */
    public void getAccessToken(IDMAuthService.AuthResultListener listener) {
        // With no stored login there is nothing to refresh with, so both the global expiry
        // listener and the caller's listener get code 5102.
        if (getLoginInfo() == null) {
            tokenExpired("5102", "无效rToken");
            if (null != listener) {
                listener.onFailure("5102", "无效rToken");
            }
            return;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        if (kvDataService != null) {
            // The stored diff is server time minus device time in milliseconds, written by
            // checkAccessToken, so adding it before dividing gives server-aligned seconds. For
            // example, device time 1,700,000,000,500 ms plus a diff of 2,000 gives 1,700,000,002
            // s, which is then compared with the expiry dates.
            currentTime = (long) ((System.currentTimeMillis() + kvDataService.getDouble("login_local_server_time_diff", 0)) / 1000);
        }
        // Three cases: a still-valid access token is returned with no network call; a refresh
        // token past its expiry is reported as 5103; otherwise a refresh is requested. A time
        // exactly equal to the refresh expiry still falls into the refresh case.
        if (getLoginInfo().getaTokenExpiredDate() > currentTime) {
            if (null != listener) {
                listener.onSuccess(getLoginInfo().getAccessToken());
            }
        } else if (currentTime > getLoginInfo().getrTokenExpiredDate()) {
            tokenExpired("5103", "rToken已过期");
            if (null != listener) {
                listener.onFailure("5103", "rToken已过期");
            }

            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("code", "5103");
            eventMap.put("message", "rToken已过期");
            IDMAuthAnalyticsManager.getInstance()
                .track("getAccessTokenFailed", eventMap);
        } else {
            // TokenModel saves the new login info before calling back, so this listener only
            // forwards the new access token.
            String refreshToken = getLoginInfo().getRefreshToken();
            tokenModel.refreshAccessToken(refreshToken, new IDMAuthService.AuthResultListener() {
                @Override
                public void onSuccess(String data) {
                    if (null != listener) {
                        listener.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    if (null != listener) {
                        listener.onFailure(code, message);
                    }

                    // Refresh failures are tracked here as getAccessTokenFailed; for a server-side
                    // rejection TokenModel has already called tokenExpired as well.
                    Map<String, Object> eventMap = new HashMap<>();
                    eventMap.put("code", code);
                    eventMap.put("message", message);
                    IDMAuthAnalyticsManager.getInstance()
                        .track("getAccessTokenFailed", eventMap);
                }
            });
        }
    }

    /**
     * Returns an empty string rather than null when there is no login.
     */
    public String getAccount() {
        if (getLoginInfo() == null) {
            return "";
        }
        return getLoginInfo().getAccount();
    }

    /**
     * 获取登录信息
     *
     * @return 用户登录信息
     */
    public LoginInfoBean getLoginInfo() {
        // Once loaded, the cache is returned without rereading storage, so writes must go through
        // saveLoginInfo or clearLoginInfo to keep memory and storage in step.
        if (null != mLoginInfoBean) {
            return mLoginInfoBean;
        }
        String loginJson = null;
        if (kvDataService != null) {
            loginJson = kvDataService.getString(KEY_LOGIN_INFO, "");
        }
        // An empty or missing stored string leaves the cache null, so the next call reads storage
        // again.
        if (!TextUtils.isEmpty(loginJson)) {
            mLoginInfoBean = GsonUtils.fromJson(loginJson, LoginInfoBean.class);
        }
        return mLoginInfoBean;
    }

    /**
     * 获取登录方式
     */
    public int getLoginType() {
        if (getLoginInfo() == null) {
            // Returns 0 when there is no login.
            return 0;
        }
        return getLoginInfo().getLoginType();
    }

    /**
     * 是否已登录
     *
     * @return Boolean
     */
    public boolean isLogin() {
        // Login state depends only on the refresh token's expiry; an expired access token alone
        // still counts as logged in, because it can be refreshed.
        long currentTime = System.currentTimeMillis() / 1000;

        if (kvDataService != null) {
            currentTime = (long) ((System.currentTimeMillis() + kvDataService.getDouble("login_local_server_time_diff", 0)) / 1000);
        }

        return getLoginInfo() != null
            && getLoginInfo().getrTokenExpiredDate() > currentTime;
    }

    /**
     * 更新AccessToken
     */
    public void renewAccessToken(IDMAuthService.AuthResultListener listener) {
        // Returns without calling the listener when there is no login or no access token, so the
        // caller gets no callback in that case.
        if (getLoginInfo() == null || TextUtils.isEmpty(getLoginInfo().getAccessToken())) {
            return;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        if (kvDataService != null) {
            currentTime = (long) ((System.currentTimeMillis() + kvDataService.getDouble("login_local_server_time_diff", 0)) / 1000);
        }
        // When the refresh token has expired, the expiry listener and the listener are called
        // and an analytics event is sent.
        if (currentTime > getLoginInfo().getrTokenExpiredDate()) {
            //rToken已过期
            tokenExpired("5103", "rToken已过期");
            if (null != listener) {
                listener.onFailure("5103", "rToken已过期");
            }
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("code", "5103");
            eventMap.put("message", "rToken已过期");
            IDMAuthAnalyticsManager.getInstance()
                .track("checkAccessTokenFailed", eventMap);
            return;
        }
        // The access token has already expired locally, so the server check is skipped and a
        // refresh is requested directly.
        if (currentTime > getLoginInfo().getaTokenExpiredDate()) {
            String refreshToken = getLoginInfo().getRefreshToken();
            tokenModel.refreshAccessToken(refreshToken, new IDMAuthService.AuthResultListener() {
                @Override
                public void onSuccess(String data) {
                    if (null != listener) {
                        listener.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    if (null != listener) {
                        listener.onFailure(code, message);
                    }
                    Map<String, Object> eventMap = new HashMap<>();
                    eventMap.put("code", code);
                    eventMap.put("message", message);
                    IDMAuthAnalyticsManager.getInstance()
                        .track("checkAccessTokenFailed", eventMap);
                }
            });
            return;
        }
        // The access token is still valid locally, so the server is asked to check it; the refresh
        // token is passed along because TokenModel falls back to a refresh if the check is
        // rejected.
        String accessToken = getLoginInfo().getAccessToken();
        String refreshToken = getLoginInfo().getRefreshToken();
        tokenModel
            .renewAccessToken(accessToken, refreshToken, new IDMAuthService.AuthResultListener() {
                @Override
                public void onSuccess(String data) {
                    if (null != listener) {
                        listener.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    if (null != listener) {
                        listener.onFailure(code, message);
                    }
                    Map<String, Object> eventMap = new HashMap<>();
                    eventMap.put("code", code);
                    eventMap.put("message", message);
                    IDMAuthAnalyticsManager.getInstance()
                        .track("checkAccessTokenFailed", eventMap);
                }
            });
    }

    /**
     * 检查AccessToken有效性
     */
    public void checkAccessToken(IDMAuthService.AuthResultListener listener) {
        // Server time is fetched first so that renewAccessToken uses a current offset; on failure
        // the previously stored offset, or none, is used and renewal still runs.
        tokenModel.getServerTime(new IDMAuthService.AuthResultListener() {
            @Override
            public void onSuccess(String data) {

                // The reply is in seconds and is scaled to milliseconds. For example, server time
                // 1,700,000,010 s against device time 1,700,000,000,000 ms gives a diff of 10,000
                // ms. Non-numeric text makes parseDouble throw before renewAccessToken is reached.
                double serverTime = Double.parseDouble(data);
                double diff = serverTime * 1000 - System.currentTimeMillis();
                if (kvDataService != null) {
                    kvDataService.putDouble("login_local_server_time_diff", diff);
                }
                renewAccessToken(listener);
            }

            @Override
            public void onFailure(String code, String message) {
                renewAccessToken(listener);
            }
        });


    }

    /**
     * 设置登录信息
     */
    public void saveLoginInfo(LoginInfoBean loginInfoBean) {
        if (null == loginInfoBean) {
            return;
        }
        // A bean missing any of the four token fields is treated as a partial update: only its
        // non-empty or non-zero fields are copied onto the stored login. A complete bean replaces
        // the cache and the stored JSON outright.
        if (TextUtils.isEmpty(loginInfoBean.getAccessToken())
            || 0 == loginInfoBean.getaTokenExpiredDate()
            || TextUtils.isEmpty(loginInfoBean.getRefreshToken())
            || 0 == loginInfoBean.getrTokenExpiredDate()) {
            // With no existing login, a partial bean is dropped and nothing is saved.
            if (null != getLoginInfo()) {
                LoginInfoBean info = getLoginInfo();
                if (!TextUtils.isEmpty(loginInfoBean.getAccessToken())) {
                    info.setAccessToken(loginInfoBean.getAccessToken());
                }
                if (0 != loginInfoBean.getaTokenExpiredDate()) {
                    // The setter takes a String, so the long expiry is converted by concatenation.
                    info.setaTokenExpiredDate(loginInfoBean.getaTokenExpiredDate() + "");
                }
                if (!TextUtils.isEmpty(loginInfoBean.getRefreshToken())) {
                    info.setRefreshToken(loginInfoBean.getRefreshToken());
                }
                if (0 != loginInfoBean.getrTokenExpiredDate()) {
                    info.setrTokenExpiredDate(loginInfoBean.getrTokenExpiredDate() + "");
                }
                // The account is merged only in the partial case; a complete bean replaces the
                // whole record, including its account.
                if (!TextUtils.isEmpty(loginInfoBean.getAccount())) {
                    info.setAccount(loginInfoBean.getAccount());
                }
                mLoginInfoBean = info;
                if (kvDataService != null) {
                    kvDataService.putString(KEY_LOGIN_INFO, GsonUtils.toJson(info));

                }
            }
        } else {
            mLoginInfoBean = loginInfoBean;
            if (kvDataService != null) {
                kvDataService.putString(KEY_LOGIN_INFO, GsonUtils.toJson(loginInfoBean));
            }
        }
    }

    /**
     * The expiry listener is kept, and the empty string written here is read back as no login.
     */
    public void clearLoginInfo() {
        mLoginInfoBean = null;
        if (kvDataService != null) {
            kvDataService.putString(KEY_LOGIN_INFO, "");
        }
    }

    /**
     * 设置token过期监听
     *
     * @param listener 监听事件回调
     */
    public void setTokenExpiredListener(
        IDMAuthService.TokenExpiredListener listener) {
        this.tokenExpiredListener = listener;
    }

    /**
     * Token过期回调
     */
    public void tokenExpired(String code, String message) {
        // Called from this class and from TokenModel when the server rejects a refresh; the
        // listener runs before the analytics event is tracked.
        if (null != tokenExpiredListener) {
            tokenExpiredListener.onTokenExpired(code, message);
        }
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("code", code);
        eventMap.put("message", message);
        IDMAuthAnalyticsManager.getInstance()
            .track("refreshTokenExpired", eventMap);
    }

    public static final class InstanceHolder {
        private static final TokenManager INSTANCE = new TokenManager();

        private InstanceHolder() {
        }
    }
}
