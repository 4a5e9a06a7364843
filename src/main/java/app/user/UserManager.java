/*
 * Holds the login session for the whole process. The access token, phone and lmid are kept in
 * SpUtils, while user and space info are cached in fields and saved as JSON so they can be
 * reloaded whenever the field is null. isLoggedIn depends only on the stored token. logout() asks
 * the server to end the session when logged in; whatever the outcome, logoutAndGoToLogin then
 * clears local state, logs out of the auth service and routes to the login page.
 */
package app.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.google.gson.JsonElement;
import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.base.bean.UserInfoBean;
import com.calsalia.wii.user.activity.LoginActivity;

import java.util.Stack;

import app.callback.NavigationListener;
import app.common.util.ActivityStack;
import app.common.util.SpUtils;
import app.config.api.ApiUrls;
import app.model.IntWrapper;
import app.net.HttpHelper;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.plugin.LogoutPlugin;
import app.plugin.core.ServiceLocator;

public class UserManager {

    /**
     * The holder class is initialized on the first getInstance call, which creates the shared
     * instance exactly once.
     */
    public static class InstanceHolder {
        public static final UserManager S_INSTANCE = new UserManager();

        public static UserManager get() {
            return S_INSTANCE;
        }
    }

    public static UserManager getInstance() {
        return InstanceHolder.get();
    }

    public UserManager() {
    }

    public UserInfoBean userInfo;
    public SpaceInfoBean spaceInfo;

    /**
     * Empty values are ignored, so these setters never clear a key; clearSession does that by
     * writing null.
     */
    public void setLmid(String lmid) {
        if (TextUtils.isEmpty(lmid)) {
            return;
        }
        SpUtils.putString("key_user_lmid", lmid);
    }

    public void setPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        SpUtils.putString("key_user_phone", phone);
    }

    /**
     * Prefers the user info's phone, even if that is empty, and falls back to the separately
     * stored phone only when no user info is cached or saved.
     */
    public String getPhone() {
        UserInfoBean userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getPhone();
        }
        return SpUtils.getString("key_user_phone", "");
    }

    public void setAccessToken(String accessToken) {
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        SpUtils.putString("accessToken", accessToken);
    }

    public String getAccessToken() {
        return SpUtils.getString("accessToken", "");
    }

    /**
     * Returns -1 when no user info exists.
     */
    public int getUserId() {
        UserInfoBean userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getId();
        }
        return -1;
    }

    /**
     * A null bean is saved as an empty string, which loadUserInfo skips, so the field stays null
     * after a reload.
     */
    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
        String userInfoJSON = "";
        if (userInfo != null) {
            userInfoJSON = JSON.toJSONString(userInfo);
        }
        SpUtils.putString("key_user_info", userInfoJSON);
    }

    /**
     * Reads storage on every call while the field is null, e.g. after clearSession or when nothing
     * was saved.
     */
    public UserInfoBean getUserInfo() {
        if (userInfo == null) {
            loadUserInfo();
        }
        return userInfo;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    public final void loadUserInfo() {
        String userInfoJSON = SpUtils.getString("key_user_info", "");
        if (!TextUtils.isEmpty(userInfoJSON)) {
            this.userInfo = JSON.parseObject(userInfoJSON, UserInfoBean.class);
        }
    }

    /**
     * Every call, including with null, posts IntWrapper(100) on the default EventBus after saving.
     */
    public void setSpaceInfo(SpaceInfoBean spaceInfo) {
        this.spaceInfo = spaceInfo;
        String spaceInfoJSON = "";
        if (spaceInfo != null) {
            spaceInfoJSON = JSON.toJSONString(spaceInfo);
        }
        SpUtils.putString("key_space_info", spaceInfoJSON);
        org.greenrobot.eventbus.EventBus.getDefault().post(new IntWrapper(100));
    }

    public SpaceInfoBean getSpaceInfo() {
        if (spaceInfo == null) {
            String jsonStr = SpUtils.getString("key_space_info", "");
            if (!TextUtils.isEmpty(jsonStr)) {
                spaceInfo = JSON.parseObject(jsonStr, SpaceInfoBean.class);
            }
        }
        return spaceInfo;
    }

    /**
     * Fields are nulled along with the stored keys because the getters only read storage while
     * their field is null; leaving them set would keep returning the old user and space. Menus are
     * refreshed and the logout event is sent only after all keys are cleared.
     */
    public void clearSession() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        userInfo = null;
        spaceInfo = null;
        SpUtils.putString("key_user_info", null);
        SpUtils.putString("accessToken", null);
        SpUtils.putString("key_user_phone", null);
        SpUtils.putString("key_space_info", null);
        SpUtils.putString("key_user_lmid", null);
        SpUtils.putString("accountId", null);
        SpUtils.putString("memberId", null);
        SpUtils.putString("openDoorLog", null);
        serviceLocator.getFunctionService().refreshMenus();

        //退出时，通知flutter界面
        LogoutPlugin.notifyLogout();
    }

    /**
     * Local logout runs in both server callbacks, so a failed logout request still signs the user
     * out; on failure it runs before the default error handling.
     */
    public void logout() {
        if (isLoggedIn()) {
            HttpHelper.post(ApiUrls.logoutUrl, new ApiCallback<JsonElement>() {
                @Override
                public void onFailure(ErrorInfo error) {
                    logoutAndGoToLogin();
                    super.onFailure(error);
                }

                @Override
                public void onSuccess(JsonElement rsp) {
                    logoutAndGoToLogin();
                }
            });
        } else {
            logoutAndGoToLogin();
        }
    }

    public final void logoutAndGoToLogin() {
        clearSession();
        logoutAuthService();
        // The top activity is the navigation context; with an empty stack null is passed.
        Stack<Activity> stack = ActivityStack.getInstance().getActivities();
        Context current = null;
        if (stack != null && !stack.isEmpty()) {
            current = stack.peek();
        }
        ARouter.getInstance().build("/user/login")
                .navigation(current, new NavigationListener() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        super.onArrival(postcard);
                        Stack<Activity> stack = ActivityStack.getInstance().getActivities();
                        if (stack != null && !stack.isEmpty()) {
                            for (Activity activity : stack) {
                                if (activity instanceof LoginActivity) {
                                    continue;
                                }
                                activity.finish();
                            }
                        }
                    }
                });
    }

    public void logoutAuthService() {
        // Both result callbacks are empty, so the auth-service logout outcome does not affect the
        // local logout.
        IDMAuthService authService = RouteProvider.getInstance().getService(IDMAuthService.class);
        authService.logout(new IDMAuthService.AuthResultListener() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(String msg) {

            }
        });
    }
}
