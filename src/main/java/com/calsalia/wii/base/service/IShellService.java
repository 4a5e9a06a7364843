/*
 * Declares the app shell provider. initShell receives the Application, setDebug switches debug
 * mode, and the rest are plain getters for the token, device ID, channel, version, build number,
 * base URL and permission codes.
 */
package com.calsalia.wii.base.service;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * 描述：外壳服务
 */
public interface IShellService extends IProvider {
    void initShell(Application app);
    void setDebug(boolean debug);
    boolean isDebug();

    String getShellToken();
    String getDeviceId();

    /**
     * 获取当前渠道
     * @return 渠道名称
     */
    String getAppChannel();

    String getVersionName();
    String getBuildNumber();

    String getBaseUrl();

    /**
     * 获取权限码列表
     * @return list of integers
     */
    List<Integer> getPermissionCodes();
}
