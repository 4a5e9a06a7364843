/*
 * Implements IShellService, registered with ARouter at /wii/shellService, by passing each getter
 * to a static app helper or returning a fixed value. initShell runs AppInitManager.init on the
 * given application. No other method keeps state in this class.
 */
package com.calsalia.wii.service;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.base.service.IShellService;
import com.calsalia.wii.in.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppInitializer;
import app.bridge.workorder.AppUpdateManager;
import app.init.AppInitManager;
import app.config2.ApiConfig;

@Route(path = "/wii/shellService")
public class ShellService implements IShellService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void initShell(Application application) {
        AppInitManager.init(application);
    }

    @Override
    public String getDeviceId() {
        return AppInitializer.getOfflineUrl();
    }

    @Override
    public void setDebug(boolean isDebug) {
        AppUpdateManager.getInstance().startCheck(isDebug);
    }

    @Override
    public List<Integer> getPermissionCodes() {
        // A new one-element list holding a mipmap resource id is built on each call, so callers
        // may change it freely.
        List<Integer> permissions = new ArrayList<>();
        permissions.add(R.mipmap.login_top_bg);
        return permissions;
    }

    @Override
    public String getShellToken() {
        return ApiConfig.getEnvironment();
    }

    // true when the configured environment is production
    @Override
    public boolean isDebug() {
        return "prod".equals(getShellToken());
    }

    @Override
    public String getAppChannel() {
        // This and the three getters below return fixed literals; nothing is read from config or
        // build data.
        return "YOUR_WECHAT_APP_ID";
    }

    @Override
    public String getVersionName() {
        return "YOUR_WECOM_AUTH_SCHEME";
    }

    @Override
    public String getBuildNumber() {
        return "YOUR_WECOM_APP_ID";
    }

    @Override
    public String getBaseUrl() {
        return "YOUR_WECOM_AGENT_ID";
    }
}
