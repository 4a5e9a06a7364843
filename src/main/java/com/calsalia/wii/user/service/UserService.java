/*
 * Exposes the logged-in user's data and two server requests through the routed IUserService. Most
 * getters read UserManager's singleton state, so they see whatever fetchUserInfo, setSpaceInfo,
 * saveLmid or logout last changed. fetchUserInfo posts to the user-info endpoint and caches the
 * result in UserManager before the caller's callback runs. checkLogin posts to the app-config
 * endpoint and turns the version block in the response into a boolean through isUpgradeAvailable.
 * Both requests pick how they are bound from the runtime type of requestTarget.
 */
package com.calsalia.wii.user.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.base.bean.UserInfoBean;
import com.calsalia.wii.base.service.IUserService;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.user.bean.AppConfigBean;
import com.calsalia.wii.user.bean.AppConfigVersionBean;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import app.callback.RequestCallback;
import app.net.HttpHelper;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.common.util.AppUtil;
import app.common.util.LogUtils2;
import app.config.api.ApiUrls;
import app.user.UserManager;
import app.plugin.AppInitPlugin;
import app.plugin.ProjectPlugin;
import com.rxjava.rxlife.Scope;

@Route(path = "/user/userService")
public class UserService implements IUserService {

    @Override
    public void init(Context context) {
    }

    /**
     * Only forwards to isUpgradeAvailable, so callers can use either name with the same result.
     */
    public static boolean shouldUpgrade(Context context, AppConfigVersionBean bean) {
        return isUpgradeAvailable(context, bean);
    }

    /**
     * Returns true only when the server's latest version is ahead of the installed one, and false
     * on a null context, a null bean or a missing version name.
     */
    public static boolean isUpgradeAvailable(Context context, AppConfigVersionBean bean) {
        if (context == null || bean == null) return false;
        String versionCode = bean.getAndroidLatestVersion();

        LogUtils2.info("getAppConfig latestVersion : " + versionCode);
        if (versionCode == null) {
            return false;
        }

        String currVersion = AppUtil.getVersionName(context);
        LogUtils2.info("getAppConfig currVersion : " + currVersion);

        // A positive result settles it as an upgrade and a negative one as none. Only an equal
        // version name goes on to the numeric build-code check below.
        int canRename = AppUtil.compareVersion(versionCode, currVersion);
        if (canRename > 0) {
            return true;
        } else if (canRename < 0) {
            return false;
        }

        long lastVersionCode;
        try {
            // A missing or non-numeric build code is caught and becomes 0, so the final check
            // returns false for any installed code of 0 or more.
            lastVersionCode = Long.parseLong(bean.getAndroidLatestVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
            lastVersionCode = 0;
        }
        LogUtils2.info("getAppConfig latestVersionCode : " + lastVersionCode);
        int currentVersionCode = AppUtil.getVersionCode(context);
        LogUtils2.info("getAppConfig currVersionCode : " + currentVersionCode);

        // Worked example: with equal names, a latest code of "105" and an installed code of 104,
        // this gives 104 < 105, so the result is true.
        return currentVersionCode < lastVersionCode;
    }

    @Override
    public SpaceInfoBean getSpaceInfo() {
        return UserManager.getInstance().getSpaceInfo();
    }

    @Override
    public void fetchUserInfo(Object requestTarget, boolean needDialog, RequestCallback<UserInfoBean> callback) {

        // The callback keeps the result in UserManager before notifying, so a caller that reads
        // getUserInfo inside onSuccess already sees the new data.
        ApiCallback<UserInfoBean> apiCallback = new ApiCallback<UserInfoBean>() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                if (callback != null) {
                    // A null errorInfo reaches the caller as an empty message, never as null.
                    callback.onError(errorInfo == null ? "" : errorInfo.errorMsg);
                }
            }

            @Override
            public void onSuccess(UserInfoBean data) {
                UserManager.getInstance().setUserInfo(data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        };
        // A LifecycleOwner binds the request to that lifecycle and a Scope binds it through
        // postRx. A null target or any other type is posted with a null owner.
        if (requestTarget == null) {
            HttpHelper.postLifecycle(null, ApiUrls.userInfoUrl, apiCallback);
        } else if (requestTarget instanceof LifecycleOwner) {
            HttpHelper.postLifecycle((LifecycleOwner) requestTarget, ApiUrls.userInfoUrl, apiCallback);
        } else if (requestTarget instanceof Scope) {
            HttpHelper.postRx((Scope) requestTarget, ApiUrls.userInfoUrl, apiCallback);
        } else {
            HttpHelper.postLifecycle(null, ApiUrls.userInfoUrl, apiCallback);
        }
    }

    /**
     * 判断是否需要升级， 版本号判断
     */
    @Override
    public void checkLogin(Object requestTarget, boolean needDialog, RequestCallback<Boolean> callback) {
        // needDialog and true are passed to ApiCallback's constructor here, so this request's
        // dialog handling follows the caller's flag.
        ApiCallback<AppConfigBean> apiCallback = new ApiCallback<AppConfigBean>(needDialog, true) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                if (callback != null) {
                    callback.onError(errorInfo == null ? "" : errorInfo.errorMsg);
                }
            }

            @Override
            public void onSuccess(AppConfigBean data) {
                // A null response body counts as no upgrade rather than an error. The caller still
                // gets onSuccess(false).
                boolean needUpgrade = false;
                if (data != null) {
                    // Checks against the application context, because the callback can fire after
                    // the requesting screen has gone.
                    needUpgrade = UserService.shouldUpgrade(CoreApplication.getInstance(), data.getVersion());
                }
                LogUtils2.info("getAppConfig needUpgrade : " + needUpgrade);

                if (callback != null) {
                    callback.onSuccess(needUpgrade);
                }
            }
        };

        // Routes by target type exactly as fetchUserInfo does, but to the app-config endpoint.
        if (requestTarget == null) {
            HttpHelper.postLifecycle(null, ApiUrls.appConfigUrl, apiCallback);
        } else if (requestTarget instanceof LifecycleOwner) {
            HttpHelper.postLifecycle((LifecycleOwner) requestTarget, ApiUrls.appConfigUrl, apiCallback);
        } else if (requestTarget instanceof Scope) {
            HttpHelper.postRx((Scope) requestTarget, ApiUrls.appConfigUrl, apiCallback);
        } else {
            HttpHelper.postLifecycle(null, ApiUrls.appConfigUrl, apiCallback);
        }
    }

    @Override
    public int getUserId() {
        return UserManager.getInstance().getUserId();
    }

    @Override
    public String getOaAccount() {
        // Returns null when no user info has been cached yet.
        UserInfoBean bean = UserManager.getInstance().getUserInfo();
        if(bean == null){
            return null;
        }
        return bean.getOaAccount();
    }

    @Override
    public void refreshUser() {
        AppInitPlugin.notifyAppInit();
    }

    @Override
    public List<String> getPermissions() {
        UserInfoBean bean = UserManager.getInstance().getUserInfo();
        if(bean == null){
            // Returns a new empty list when no user info is cached. Otherwise it returns the
            // bean's own authorities list.
            return new ArrayList<>();
        }
        List<String> roles = bean.getAuthorities();
        return roles;
    }

    @Override
    public UserInfoBean getUserInfo() {
        return UserManager.getInstance().getUserInfo();
    }

    @Override
    public String getUserName() {
        UserInfoBean bean = UserManager.getInstance().getUserInfo();
        if(bean == null){
            return null;
        }
        return bean.getName();
    }

    @Override
    public String getPhone() {
        return UserManager.getInstance().getPhone();
    }

    @Override
    public boolean isLogin() {
        return UserManager.getInstance().isLoggedIn();
    }

    @Override
    public void logout() {
        UserManager.getInstance().logout();
    }

    @Override
    public void setSpaceInfo(SpaceInfoBean bean) {
        // The value is stored before the notification, so listeners that read back from
        // UserManager get the new space.
        UserManager.getInstance().setSpaceInfo(bean);
        ProjectPlugin.notifyProjectUpdated(bean);
    }

    @Override
    public void saveLmid(String token) {
        UserManager.getInstance().setLmid(token);
    }
}
