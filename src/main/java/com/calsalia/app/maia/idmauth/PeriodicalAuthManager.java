/*
 * Drives the periodic real-person check for a logged-in user. checkPeriodicalAuth asks the server
 * whether a check is due; if so, it saves the face-check URL in KV storage and passes the tips to
 * the caller. startPeriodicalAuth later opens that URL in a web page and remembers its listener.
 * dispatchAuthSuccess notifies that listener when IDMLoginHandler receives the page's completion
 * message. The saved URL and the stored listener are the state shared between these steps, so
 * checkPeriodicalAuth must succeed before startPeriodicalAuth has a URL to open.
 */
package com.calsalia.app.maia.idmauth;

import android.os.Bundle;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.biz.service.KVDataService;
import com.calsalia.app.maia.base.R;
import com.calsalia.app.maia.base.common.WebTitleButtonType;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.idmauth.beans.CheckAuthBean;
import com.calsalia.app.maia.idmauth.manager.IDMAuthAnalyticsManager;
import com.calsalia.app.maia.idmauth.model.AuthHttpListener;

import java.util.HashMap;

public class PeriodicalAuthManager {
    /**
     * KV key holding the face-check URL from the last successful check.
     */
    private static final String KEY_AUTH_URL = "key_auth_url";


    /**
     * Set by startPeriodicalAuth and kept after success, so a later completion message notifies it
     * again.
     */
    private IDMAuthService.AuthResultListener periodicalAuthCompleteListener;

    private KVDataService kvDataService;

    private PeriodicalAuthManager() {
        // Looked up once, when the singleton is first created.
        kvDataService = RouteProvider.getInstance().getService(KVDataService.class);
    }

    public static final class InstanceHolder {
        private static final PeriodicalAuthManager INSTANCE = new PeriodicalAuthManager();

        private InstanceHolder() {
        }
    }

    public static PeriodicalAuthManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void checkPeriodicalAuth(IDMAuthService.IDMPeriodicalAuthListener listener) {
        //本地验证是否登录
        if(TokenManager.getInstance().isLogin()){
            //接口检查是否过了定期实人认证有限期
            new CheckAuthModel().checkPeriodicalAuth(new AuthHttpListener<CheckAuthBean>() {

                // Failures are ignored and the listener is not called; a user who is not logged in
                // gets no callback either.
                @Override
                public void onFailure(String errorCode, String errorMsg) {

                }

                @Override
                public void onSuccess(CheckAuthBean response) {
                    //保存认证地址，并通知需要定期实人认证
                    kvDataService.putString(KEY_AUTH_URL, response.getFaceCertUrl());
                    // The URL is already saved when the listener is told, so a listener that calls
                    // startPeriodicalAuth right away finds it.
                    if (listener != null) {
                        listener.onPeriodicalAuth(response.getTips());
                    }
                    //埋点：定期认证触发事件
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("periodicalAuthUrl", response.getFaceCertUrl());
                    IDMAuthAnalyticsManager.getInstance().track("triggerPeriodicalAuth", params);
                }
            });
        }
    }

    public void dispatchAuthSuccess() {
        if (periodicalAuthCompleteListener != null) {
            periodicalAuthCompleteListener.onSuccess("认证成功");
        }
    }

    public void startPeriodicalAuth(IDMAuthService.AuthResultListener listener) {
        periodicalAuthCompleteListener = listener;
        // Gives an empty string when no check has succeeded yet, and the page is still opened with
        // it.
        String url = kvDataService.getString(KEY_AUTH_URL, "");

        JsBridgeService jsBridgeService = RouteProvider.getInstance().getService(JsBridgeService.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // Styles the web page with a white, light-mode status bar and a back-type title button.
        bundle.putInt("statusBarColor", R.color.maia_base_white);
        bundle.putBoolean("statusBarLightMode", true);
        bundle.putSerializable("title_bar_button_type", WebTitleButtonType.back);
        jsBridgeService.openPage(GlobalConfig.getApplication(), bundle);
    }


}
