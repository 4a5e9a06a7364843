/*
 * Implements the auth service facade. init reads the app key, secret and real-person check
 * settings from manifest meta-data, validates them and pushes the env code and face values into
 * IDMAuthEnv. initAuth then creates the AuthModel and registers the JS bridge handlers. Each login
 * call first sets LoginManager's per-call listener and then starts the request on the model, so
 * the result that LoginManager later dispatches (for example from IDMLoginHandler after a risk
 * check) reaches that listener. Token state and periodic checks are delegated to the TokenManager
 * and PeriodicalAuthManager singletons. initAuth must run before any model-backed call, and init
 * must run before getSign or the key getters return values.
 */
package com.calsalia.app.maia.idmauth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.base.util.StringUtils;
import com.calsalia.app.maia.idmauth.env.IDMAuthEnv;
import com.calsalia.app.maia.idmauth.handler.IDMAppHandler;
import com.calsalia.app.maia.idmauth.handler.IDMDecryptHandler;
import com.calsalia.app.maia.idmauth.handler.IDMFaceHandler;
import com.calsalia.app.maia.idmauth.handler.IDMSignHandler;
import com.calsalia.app.maia.idmauth.handler.IDMVerifyHandler;
import com.calsalia.app.maia.idmauth.manager.IDMAuthAnalyticsManager;
import com.calsalia.app.maia.idmauth.utils.SignUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * ARouter registers this implementation under this route path.
 */
@Route(path = "/maia_idmauth/service/idmAuth")
public class IDMAuthServiceImpl implements IDMAuthService {

    public String authAppKey;// 应用唯一 key
    public String authAppSecret;// 应用密钥
    public String faceSceneId;//实人认证接入key
    public String faceToken;//实人认证用户凭证
    public String faceGaiaApiKey;//实人认证
    private int authEnv; //登录环境
    /**
     * Created only in initAuth, so until then getConfig, the login and code-sending methods, and
     * logout for a logged-in user would dereference null.
     */
    private AuthModel model;
    private Context context;

    @Override
    public void checkAccessToken(AuthResultListener listener) {
        TokenManager.getInstance().checkAccessToken(listener);
    }

    @Override
    public void checkPeriodicalAuth(IDMPeriodicalAuthListener listener) {
        PeriodicalAuthManager.getInstance().checkPeriodicalAuth(listener);
    }

    @Override
    public void getAccessToken(AuthResultListener listener) {
        TokenManager.getInstance().getAccessToken(listener);
    }

    @Override
    public String getAccount() {
        return TokenManager.getInstance().getAccount();
    }

    @Override
    public String getAuthAppKey() {
        return authAppKey;
    }

    @Override
    public String getAuthSecretKey() {
        return authAppSecret;
    }

    @Override
    public void getConfig(AuthConfigListener listener) {
        model.getConfig(listener);
    }

    @Override
    public String getSign(Object signData, long timestamp, int signType) {
        return SignUtil.getSign(signData, timestamp, authAppKey, authAppSecret, signType);
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // The meta value is turned into text before parsing, so a numeric manifest entry, which
        // Android returns as an Integer, is read as well as a string one.
        this.authEnv = StringUtils.parseInteger("" + String.valueOf(AppUtils.readMetaData(context, "IDM_AUTH_ENV")));
        // The env code is set before any validation, so it stays applied even if a later check
        // throws.
        IDMAuthEnv.setEnvCode(authEnv);
        //获取组件 AuthAppKey
        authAppKey = (String) AppUtils.readMetaData(context, "IDM_AUTH_APP_KEY");
        // The key and secret are cast to String, so these entries must be string values. An empty
        // or absent key is rejected first, then the secret.
        authAppSecret = (String) AppUtils.readMetaData(context, "IDM_AUTH_APP_SECRET");
        if (TextUtils.isEmpty(authAppKey)) {
            throw new IllegalArgumentException("未配置登录组件AppKey，请在AndroidManifest中配置name为AUTH_APP_KEY的meta标签");
        } else if (TextUtils.isEmpty(authAppSecret)) {
            throw new IllegalArgumentException("未配置登录组件AppKey，请在AndroidManifest中配置name为AUTH_APP_SECRET的meta标签");
        }

        //获取组件 实人认证相关配置
        Object faceSceneIdMeta = AppUtils.readMetaData(context, "MAIA_FACEPRO_SCENEID");
        // The scene id is converted with String.valueOf instead of a cast, so a numeric value is
        // accepted. An absent entry becomes "" and fails the check below.
        faceSceneId = faceSceneIdMeta == null ? "" : String.valueOf(faceSceneIdMeta);
        faceToken = (String) AppUtils.readMetaData(context, "MAIA_FACEPRO_TOKEN");
        faceGaiaApiKey = (String) AppUtils.readMetaData(context, "MAIA_FACEPRO_GAIAAPIKEY");

        // Each face value is validated and stored in IDMAuthEnv before the next one is checked, so
        // a throw leaves the earlier values stored and the later ones unset.
        if (TextUtils.isEmpty(faceSceneId)) {
            throw new IllegalArgumentException("未配置实人认证组件AppKey，请在AndroidManifest中配置name为MAIA_FACEPRO_SCENEID的meta标签");
        }
        IDMAuthEnv.setFaceSceneId(faceSceneId);
        if (TextUtils.isEmpty(faceToken)) {
            throw new IllegalArgumentException("未配置实人认证组件AppKey，请在AndroidManifest中配置name为MAIA_FACEPRO_TOKEN的meta标签");
        }
        IDMAuthEnv.setFaceToken(faceToken);
        if (TextUtils.isEmpty(faceGaiaApiKey)) {
            throw new IllegalArgumentException("未配置实人认证组件AppKey，请在AndroidManifest中配置name为MAIA_FACEPRO_GAIAAPIKEY的meta标签");
        }
        IDMAuthEnv.setFaceGaiaApiKey(faceGaiaApiKey);
    }

    @Override
    public void initAuth(boolean isDebug) {
        IDMAuthAnalyticsManager.getInstance().setDebug(isDebug);
        // Recreated on each call, replacing any previous model.
        model = new AuthModel();

        // Six handlers are registered under their HANDLER_NAME. IDMLoginHandler's riskComplete and
        // periodicalRiskComplete paths finish the login and periodic-check flows started by this
        // service.
        JsBridgeService jsBridgeService = RouteProvider.getInstance().getService(JsBridgeService.class);
        jsBridgeService.registerHandler(IDMLoginHandler.HANDLER_NAME, new IDMLoginHandler());
        jsBridgeService.registerHandler(IDMSignHandler.HANDLER_NAME, new IDMSignHandler());
        jsBridgeService.registerHandler(IDMDecryptHandler.HANDLER_NAME, new IDMDecryptHandler());
        jsBridgeService.registerHandler(IDMVerifyHandler.HANDLER_NAME, new IDMVerifyHandler());
        jsBridgeService.registerHandler(IDMFaceHandler.HANDLER_NAME, new IDMFaceHandler());
        jsBridgeService.registerHandler(IDMAppHandler.HANDLER_NAME, new IDMAppHandler());
    }

    @Override
    public boolean isLogin() {
        return TokenManager.getInstance().isLogin();
    }

    @Override
    public void loginByPwd(String account, String pwd, LoginListener listener) {
        // The listener is set before the request starts so the dispatched result reaches it, and
        // it replaces the listener of any earlier login call. loginType "1" marks password login
        // in analytics; verification code uses "0" and registration uses "2".
        LoginManager.getInstance().setInnerLoginAPICallback(listener);
        model.pwdLogin(account, pwd);
        Map<String, Object> params = new HashMap<>();
        params.put("loginType", "1");
        IDMAuthAnalyticsManager.getInstance().track("login", params);
    }

    @Override
    public void loginByVerifyCode(String inputAccount, String area, String phone, int type, LoginListener listener) {
        LoginManager.getInstance().setInnerLoginAPICallback(listener);
        model.verifyCodeLogin(inputAccount, area, phone, type);
        Map<String, Object> params = new HashMap<>();
        params.put("loginType", "0");
        IDMAuthAnalyticsManager.getInstance().track("login", params);
    }

    @Override
    public void logout(AuthResultListener listener) {
        //主动退出登录一定要发送广播
        Intent intent = new Intent();
        // The broadcast goes out first, while TokenManager still holds the account, so receivers
        // see the account being logged out. setPackage limits delivery to this app.
        intent.setAction("action_idm_auth_logout");
        intent.setPackage(GlobalConfig.getApplication().getPackageName());
        intent.putExtra("account", TokenManager.getInstance().getAccount());
        GlobalConfig.getApplication().sendBroadcast(intent);

        // The model logout runs only for a logged-in user, but local login info is cleared either
        // way. The listener then gets success without any result from the model being taken into
        // account.
        if (TokenManager.getInstance().isLogin()) {
            model.logout();
        }
        TokenManager.getInstance().clearLoginInfo();
        if (listener != null) {
            listener.onSuccess("退出登录成功");
        }
        HashMap<String, Object> params = new HashMap<>();
        IDMAuthAnalyticsManager.getInstance().track("logout", params);
    }

    @Override
    public void registerAndLogin(String phone, String area, String verCode, int userSource, Map<String, String> userInfo, LoginListener listener) {
        LoginManager.getInstance().setInnerLoginAPICallback(listener);
        model.registerLogin(phone, area, verCode, userSource, userInfo);
        Map<String, Object> params = new HashMap<>();
        params.put("loginType", "2");
        IDMAuthAnalyticsManager.getInstance().track("login", params);
    }

    @Override
    public void sendRegisterLoginCode(String phone, String area, int type, AuthResultListener listener) {
        model.sendRegisterLoginCode(phone, area, type, listener);
    }

    @Override
    public void sendVerifyCode(String phone, String area, int type, AuthResultListener listener) {
        model.sendVerifyCode(phone, area, type, listener);
    }

    @Override
    public void setLoginCallback(LoginListener listener) {
        LoginManager.getInstance().setLoginCallback(listener);
    }

    @Override
    public void setTokenExpiredListener(TokenExpiredListener listener) {
        TokenManager.getInstance().setTokenExpiredListener(listener);
    }

    @Override
    public void startPeriodicalAuth(AuthResultListener listener) {
        PeriodicalAuthManager.getInstance().startPeriodicalAuth(listener);
    }
}
