/*
 * Declares the user and authentication provider. It offers synchronous getters for login state,
 * identity, user info, permissions and the current space, plus a setter for that space and refresh
 * and logout actions.
 */
package com.calsalia.wii.base.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.base.bean.UserInfoBean;

import java.util.List;

import app.callback.RequestCallback;

/**
 * 描述：用户与鉴权相关服务
 */
public interface IUserService extends IProvider {

    String getOaAccount();

    void saveLmid(String newToken);

    boolean isLogin();

    int getUserId();

    String getUserName();

    String getPhone();

    UserInfoBean getUserInfo();

    List<String> getPermissions();

    SpaceInfoBean getSpaceInfo();

    void setSpaceInfo(SpaceInfoBean item);

    void refreshUser();

    void logout();

    /**
     * Tagged request that delivers user info through the callback; showLoading controls whether
     * loading is shown.
     */
    void fetchUserInfo(Object tag,
                       boolean showLoading,
                       RequestCallback<UserInfoBean> callback);

    /**
     * Tagged request that reports the login status as a Boolean through the callback.
     */
    void checkLogin(Object tag,
                    boolean showLoading,
                    RequestCallback<Boolean> callback);
}
