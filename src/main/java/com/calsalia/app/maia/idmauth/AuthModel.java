/*
 * Wraps each identity-server call as a request built from a bean and posted under the host URL
 * from IDMAuthEnv: app config, logout, password login, register-login, sending codes and code
 * login. Replies come back through anonymous adapters. A response code of "1" counts as success, a
 * null reply as a "500" failure, and a ResponseException as a failure carrying its own code and
 * message. The three login methods store the returned login info in TokenManager, which logout
 * later reads, and report outcomes to LoginManager. The config and code-sending methods answer an
 * optional caller listener instead, and most failure paths also emit an analytics event.
 */
package com.calsalia.app.maia.idmauth;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.http.HttpResponseAdapter;
import com.calsalia.app.maia.base.exception.ResponseException;
import com.calsalia.app.maia.idmauth.beans.CodeLoginRequestData;
import com.calsalia.app.maia.idmauth.beans.CodeRegisterLoginRequestData;
import com.calsalia.app.maia.idmauth.beans.LoginInfoBean;
import com.calsalia.app.maia.idmauth.beans.PwdLoginRequestData;
import com.calsalia.app.maia.idmauth.beans.ResponseData;
import com.calsalia.app.maia.idmauth.beans.SendCodeRequestData;
import com.calsalia.app.maia.idmauth.beans.SendRegisterCodeRequestData;
import com.calsalia.app.maia.idmauth.beans.SendRegisterCodeResult;
import com.calsalia.app.maia.idmauth.beans.TokenRequestData;
import com.calsalia.app.maia.idmauth.env.IDMAuthEnv;
import com.calsalia.app.maia.idmauth.manager.IDMAuthAnalyticsManager;
import com.calsalia.app.maia.idmauth.model.BaseIDMModel;
import com.calsalia.app.maia.idmauth.model.LoginHttpResponseListener;
import com.calsalia.app.maia.idmauth.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields of its own; every method builds a fresh request bean and callback, so one
 * call's state is never seen by another in this class.
 */
public class AuthModel extends BaseIDMModel {

    public AuthModel() {
        super();
    }


    /**
     * Posts with null first and third arguments, unlike the two-argument form used by the other
     * requests; the listener gets the raw data map on code "1", or a code and message otherwise.
     */
    public void getConfig(final IDMAuthService.AuthConfigListener listener) {
        String publicKeyUrl = IDMAuthEnv.getHostUrl() + "/cas/sdk/config/app";

        post(null, publicKeyUrl, null, new HttpResponseAdapter<ResponseData<Map<String, Object>>>() {

            @Override
            public void onFailed(Exception e) {
                // With a null listener the request is still sent, but nothing observes its
                // outcome.
                if (listener == null) {
                    return;
                }
                // Only ResponseException failures are forwarded; any other exception type ends
                // here with no listener callback.
                if (e instanceof ResponseException) {
                    ResponseException exception = (ResponseException) e;
                    String code = exception.getCode();
                    String message = exception.getMessage();
                    listener.onFailure(code, message);
                }
            }

            @Override
            public void onSucceed(ResponseData<Map<String, Object>> mapResponseData) {
                if (listener == null) {
                    return;
                }
                if (mapResponseData != null) {
                    // Success is a string compare, so a missing code never counts as success, and
                    // "1".equals tolerates a null code without throwing.
                    if ("1".equals(mapResponseData.getCode())) {
                        listener.onSuccess(mapResponseData.getData());
                    } else {
                        listener.onFailure(mapResponseData.getCode(), mapResponseData.getMessage());
                    }
                } else {
                    //数据为空
                    String message = "获取登录配置信息异常";
                    // A null body is reported with the code "500" and a fixed message, so callers
                    // cannot tell it apart from a server-sent 500 by code alone.
                    listener.onFailure("500", message);
                }
            }
        });
    }


    /**
     * Sends the stored access and refresh tokens to the logout endpoint; outcomes are only
     * tracked, never returned to a caller.
     */
    public void logout() {
        //通知服务器登录退出
        if (TokenManager.getInstance().getLoginInfo() == null) {
            return;
        }
        // Reached only when TokenManager holds login info; with none, nothing is sent.
        // getLoginInfo is called again for each token, so it must keep returning a non-null object
        // between these lines.
        TokenRequestData tokenRequestData = new TokenRequestData();
        tokenRequestData.setAccessToken(TokenManager.getInstance().getLoginInfo().getAccessToken());
        tokenRequestData.setRefreshToken(TokenManager.getInstance().getLoginInfo().getRefreshToken());

        String url = IDMAuthEnv.getHostUrl() + "/cas/sdk/logout";

        post(url, tokenRequestData, new HttpResponseAdapter<ResponseData<Object>>() {

            @Override
            public void onFailed(Exception e) {
                if (e instanceof ResponseException) {
                    ResponseException exception = (ResponseException) e;
                    Map<String, Object> params = new HashMap<>();
                    params.put("code", exception.getCode());
                    params.put("message", exception.getMessage());
                    // Logout failures are tracked as a one-off event. No caller is notified either
                    // way, and a successful reply tracks nothing here.
                    IDMAuthAnalyticsManager.getInstance().track("logoutFailure", params);
                }
            }

            @Override
            public void onSucceed(ResponseData<Object> objectResponseData) {
                if (objectResponseData != null) {
                    // Code "1" leads to no action; any other code is tracked with the server's own
                    // code and message.
                    if ("1".equals(objectResponseData.getCode())) {
                        //成功
                    } else {
                        //业务失败
                        Map<String, Object> params = new HashMap<>();
                        params.put("code", objectResponseData.getCode());
                        params.put("message", objectResponseData.getMessage());
                        IDMAuthAnalyticsManager.getInstance().track("logoutFailure", params);
                    }

                } else {
                    //数据为空
                    Map<String, Object> params = new HashMap<>();
                    // A null reply is tracked under the same event name as other logout failures,
                    // marked only by the fixed "500" code and message.
                    params.put("code", "500");
                    params.put("message", "服务器未响应");
                    IDMAuthAnalyticsManager.getInstance().track("logoutFailure", params);
                }

            }
        });
    }

    /**
     * 用户密码登录逻辑
     *
     * @param userName
     * @param password
     */
    public void pwdLogin(String userName, String password) {

        // The password is RSA-encrypted with the public key from IDMAuthEnv before being placed in
        // the request; the plain text is never set on the bean.
        PwdLoginRequestData pwdLoginRequestData = new PwdLoginRequestData();
        pwdLoginRequestData.setLoginName(userName);
        String encryptedPassword = null;
        try {
            encryptedPassword = RSAUtils.encrypt(IDMAuthEnv.getRSAPublicKey(), password, 117);
        } catch (Exception e) {
            // An encryption failure is dispatched as code "-1" and returns before any request is
            // sent; unlike server failures, this path emits no loginFailure analytics event.
            LoginManager.getInstance().dispatchLoginFailure("-1", "密码加密异常");
            return;
        }
        pwdLoginRequestData.setPassword(encryptedPassword);

        // The LoginHttpResponseListener splits the reply into three outcomes (an authentication
        // step, a failure or a success), and each is forwarded to LoginManager.
        post(IDMAuthEnv.getHostUrl() + "/cas/sdk/login/byPwd", pwdLoginRequestData, new LoginHttpResponseListener<ResponseData<LoginInfoBean>>() {

            @Override
            public void onAuthentication() {
                //分发实名认证事件
                LoginManager.getInstance().dispatchAuthentication();
            }

            // Failures reach LoginManager first and are tracked afterwards; loginType "1" in the
            // event marks a password login and is separate from the server-supplied loginType used
            // on success.
            @Override
            public void onFailure(String code, String message) {
                //登录失败
                LoginManager.getInstance().dispatchLoginFailure(code, message);
                //埋点
                Map<String, Object> params = new HashMap<>();
                params.put("loginType", "1"); //密码登录
                params.put("code", code);
                params.put("message", message);
                IDMAuthAnalyticsManager.getInstance().track("loginFailure", params);
            }

            @Override
            public void onSuccess(ResponseData<LoginInfoBean> loginInfoBeanResponseData) {
                //存储登录信息
                TokenManager.getInstance().saveLoginInfo(loginInfoBeanResponseData.getData());
                // The data is saved before these null checks, so a reply with null data still goes
                // to saveLoginInfo; the dispatched map then carries loginType "0" (0 + "") and an
                // empty account and token.
                int loginType = loginInfoBeanResponseData.getData() == null ? 0 : loginInfoBeanResponseData.getData().getLoginType();
                String account = loginInfoBeanResponseData.getData() == null ? "" : loginInfoBeanResponseData.getData().getAccount();
                String token = loginInfoBeanResponseData.getData() == null ? "" : loginInfoBeanResponseData.getData().getAccessToken();
                // These keys match IDMAuthConstants RESULT_KEY_LOGIN_TYPE, RESULT_KEY_ACCOUNT and
                // RESULT_KEY_TOKEN, but they are written as literals, so renaming a constant does
                // not change them.
                Map<String, String> params = new HashMap<>();
                params.put("loginType", loginType + "");
                params.put("account", account);
                params.put("token", token);
                LoginManager.getInstance().dispatchLoginSuccess(params);
            }
        });
    }


    /**
     * 注册-登录逻辑
     *
     * @param areaCode
     * @param mobile
     * @param code
     * @param codeType
     * @param extraParams
     */
    public void registerLogin(String areaCode, String mobile, String code, int codeType, Map<String, String> extraParams) {

        // Builds the verify request for the register-login flow; the outcome handling follows the
        // same LoginManager and TokenManager path as pwdLogin.
        CodeRegisterLoginRequestData codeRequestData = new CodeRegisterLoginRequestData();
        codeRequestData.setAreaCode(areaCode);
        codeRequestData.setMobile(mobile);
        codeRequestData.setCode(code);
        // codeType is sent as its decimal string, so 1 becomes "1"; IDMAuthConstants documents 0
        // as SMS and 1 as voice.
        codeRequestData.setSendByVoice(codeType + "");

        // Extra params are read only from a non-null, non-empty map; a key missing from a
        // non-empty map sets that field to null.
        if (extraParams != null && !extraParams.isEmpty()) {
            codeRequestData.setAccountType(extraParams.get(IDMAuthConstants.EXTRA_PARAM_ACCOUNT_TYPE));
            codeRequestData.setAccountSubType(extraParams.get(IDMAuthConstants.EXTRA_PARAM_ACCOUNT_SUB_TYPE));
            codeRequestData.setAccountPrefix(extraParams.get(IDMAuthConstants.EXTRA_PARAM_ACCOUNT_PREFIX));
        }


        String url = IDMAuthEnv.getHostUrl() + "/cas/sdk/register-login/sms/verify";
        // Inside this listener the onFailure parameter named code shadows the verification code
        // argument, so code there means the server's error code.
        post(url, codeRequestData, new LoginHttpResponseListener<ResponseData<LoginInfoBean>>() {

            @Override
            public void onAuthentication() {
                //分发实名认证事件
                LoginManager.getInstance().dispatchAuthentication();
            }

            @Override
            public void onFailure(String code, String message) {
                //登录失败
                LoginManager.getInstance().dispatchLoginFailure(code, message);
                //埋点
                Map<String, Object> params = new HashMap<>();
                // Analytics loginType "2" marks this as a register-login failure.
                params.put("loginType", "2"); //注册登录
                params.put("code", code);
                params.put("message", message);
                IDMAuthAnalyticsManager.getInstance().track("loginFailure", params);
            }

            @Override
            public void onSuccess(ResponseData<LoginInfoBean> loginInfoBeanResponseData) {
                //存储登录信息
                TokenManager.getInstance().saveLoginInfo(loginInfoBeanResponseData.getData());
                // Same null handling as pwdLogin: null data yields loginType "0" and an empty
                // account and token, after that null data has already been saved.
                int loginType = loginInfoBeanResponseData.getData() == null ? 0 : loginInfoBeanResponseData.getData().getLoginType();
                String account = loginInfoBeanResponseData.getData() == null ? "" : loginInfoBeanResponseData.getData().getAccount();
                String token = loginInfoBeanResponseData.getData() == null ? "" : loginInfoBeanResponseData.getData().getAccessToken();
                Map<String, String> params = new HashMap<>();
                params.put("loginType", loginType + "");
                params.put("account", account);
                params.put("token", token);
                LoginManager.getInstance().dispatchLoginSuccess(params);
            }
        });
    }


    /**
     * 注册-登录发送验证码逻辑
     *
     * @param areaCode
     * @param mobile
     * @param codeType
     * @param listener
     */
    public void sendRegisterLoginCode(String areaCode, String mobile, int codeType, final IDMAuthService.AuthResultListener listener) {

        // Requests a register-login code; the optional listener receives the server's bind status
        // as a string on success.
        SendRegisterCodeRequestData codeRequestData = new SendRegisterCodeRequestData();
        codeRequestData.setAreaCode(areaCode);
        codeRequestData.setMobile(mobile);
        // codeType is also read inside the anonymous callbacks below, so it must stay effectively
        // final; reassigning it in this method would stop it compiling.
        codeRequestData.setSendByVoice(codeType + "");

        String url = IDMAuthEnv.getHostUrl() + "/cas/sdk/register-login/sms/send";

        post(url, codeRequestData,
                new HttpResponseAdapter<ResponseData<SendRegisterCodeResult>>() {

                    @Override
                    public void onFailed(Exception e) {
                        // Only ResponseException failures notify the listener and are tracked as
                        // sendRegisterCodeFailed; other exceptions produce neither.
                        if (e instanceof ResponseException) {
                            ResponseException exception = (ResponseException) e;
                            if (listener != null) {
                                listener.onFailure(exception.getCode(), exception.getMessage());
                            }
                            //埋点
                            Map<String, Object> params = new HashMap<>();
                            params.put("codeType", codeType + "");
                            params.put("code", exception.getCode());
                            params.put("message", exception.getMessage());
                            IDMAuthAnalyticsManager.getInstance().track("sendRegisterCodeFailed", params);
                        }
                    }

                    @Override
                    public void onSucceed(ResponseData<SendRegisterCodeResult> objectResponseData) {
                        if (objectResponseData != null) {
                            if ("1".equals(objectResponseData.getCode())) {
                                // A success with null data reports bind status 0, so callers see
                                // "0" whether the server sent 0 or no data.
                                int bindStatus = objectResponseData.getData() == null ? 0 : objectResponseData.getData().getBindStatus();
                                if (listener != null) {
                                    listener.onSuccess(bindStatus + "");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailure(objectResponseData.getCode(), objectResponseData.getMessage());
                                }
                                //埋点
                                Map<String, Object> params = new HashMap<>();
                                params.put("codeType", codeType + "");
                                params.put("code", objectResponseData.getCode());
                                params.put("message", objectResponseData.getMessage());
                                IDMAuthAnalyticsManager.getInstance().track("sendRegisterCodeFailed", params);
                            }

                        } else {
                            // A null reply is reported and tracked with the fixed code "500", in
                            // the same shape as a server-sent error.
                            if (listener != null) {
                                listener.onFailure("500", "服务器未响应");
                            }
                            //埋点
                            Map<String, Object> params = new HashMap<>();
                            params.put("codeType", codeType + "");
                            params.put("code", "500");
                            params.put("message", "服务器未响应");
                            IDMAuthAnalyticsManager.getInstance().track("sendRegisterCodeFailed", params);
                        }

                    }
                });
    }


    /**
     * 发送验证码逻辑
     *
     * @param areaCode
     * @param mobile
     * @param codeType
     * @param listener
     */
    public void sendVerifyCode(String areaCode, String mobile, int codeType, final IDMAuthService.AuthResultListener listener) {

        // Requests a login verification code; unlike sendRegisterLoginCode it fills
        // setPhoneAreaCode and returns a fixed message rather than server data.
        SendCodeRequestData codeRequestData = new SendCodeRequestData();
        codeRequestData.setPhoneAreaCode(areaCode);
        codeRequestData.setMobile(mobile);
        codeRequestData.setSendByVoice(codeType + "");

        String url = IDMAuthEnv.getHostUrl() + "/cas/sdk/login/sendSms";

        post(url, codeRequestData,
                new HttpResponseAdapter<ResponseData<Object>>() {

                    @Override
                    public void onFailed(Exception e) {
                        // Failures are tracked under sendLoginCodeFailed, which keeps login-code
                        // and register-code failures apart; non-ResponseException failures are
                        // dropped here.
                        if (e instanceof ResponseException) {
                            ResponseException exception = (ResponseException) e;
                            if (listener != null) {
                                listener.onFailure(exception.getCode(), exception.getMessage());
                            }
                            //埋点
                            Map<String, Object> params = new HashMap<>();
                            params.put("codeType", codeType + "");
                            params.put("code", exception.getCode());
                            params.put("message", exception.getMessage());
                            IDMAuthAnalyticsManager.getInstance().track("sendLoginCodeFailed", params);
                        }
                    }

                    @Override
                    public void onSucceed(ResponseData<Object> objectResponseData) {
                        if (objectResponseData != null) {
                            if ("1".equals(objectResponseData.getCode())) {
                                if (listener != null) {
                                    // codeType 0 picks the SMS message; every other value, not
                                    // only 1, picks the voice message.
                                    listener.onSuccess(codeType == 0 ? "短信验证码发送成功" : "语音验证码发送成功");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailure(objectResponseData.getCode(), objectResponseData.getMessage());
                                }
                                //埋点
                                Map<String, Object> params = new HashMap<>();
                                params.put("codeType", codeType + "");
                                params.put("code", objectResponseData.getCode());
                                params.put("message", objectResponseData.getMessage());
                                IDMAuthAnalyticsManager.getInstance().track("sendLoginCodeFailed", params);
                            }

                        } else {
                            // A null body gets the same fixed "500" reporting as in
                            // sendRegisterLoginCode.
                            if (listener != null) {
                                listener.onFailure("500", "服务器未响应");
                            }
                            //埋点
                            Map<String, Object> params = new HashMap<>();
                            params.put("codeType", codeType + "");
                            params.put("code", "500");
                            params.put("message", "服务器未响应");
                            IDMAuthAnalyticsManager.getInstance().track("sendLoginCodeFailed", params);
                        }

                    }
                });
    }


    /**
     * 验证码登录逻辑
     *
     * @param areaCode
     * @param mobile
     * @param code
     * @param codeType
     */
    public void verifyCodeLogin(String areaCode, String mobile, String code, int codeType) {

        // Pairs with sendVerifyCode: both fill setPhoneAreaCode and post under /cas/sdk/login/,
        // while the register flow uses setAreaCode and its own endpoints.
        CodeLoginRequestData codeRequestData = new CodeLoginRequestData();
        codeRequestData.setPhoneAreaCode(areaCode);
        codeRequestData.setMobile(mobile);
        codeRequestData.setCode(code);
        codeRequestData.setSendByVoice(codeType + "");

        String url = IDMAuthEnv.getHostUrl() + "/cas/sdk/login/bySM";
        // As in registerLogin, the onFailure parameter code below shadows the verification code
        // argument.
        post(url, codeRequestData, new LoginHttpResponseListener<ResponseData<LoginInfoBean>>() {
            @Override
            public void onAuthentication() {
                //分发实名认证事件
                LoginManager.getInstance().dispatchAuthentication();
            }

            @Override
            public void onFailure(String code, String message) {
                //登录失败
                LoginManager.getInstance().dispatchLoginFailure(code, message);
                //埋点
                Map<String, Object> params = new HashMap<>();
                // Analytics loginType "0" marks a code login; the three login methods use "0", "1"
                // and "2", so their failures can be told apart.
                params.put("loginType", "0"); //验证码登录
                params.put("code", code);
                params.put("message", message);
                IDMAuthAnalyticsManager.getInstance().track("loginFailure", params);
            }

            @Override
            public void onSuccess(ResponseData<LoginInfoBean> loginInfoBeanResponseData) {
                //存储登录信息
                TokenManager.getInstance().saveLoginInfo(loginInfoBeanResponseData.getData());
                // Null data again gives loginType "0" and an empty account and token, after
                // saveLoginInfo has already received null.
                int loginType = loginInfoBeanResponseData.getData() == null ? 0 : loginInfoBeanResponseData.getData().getLoginType();
                String account = loginInfoBeanResponseData.getData() == null ? "" : loginInfoBeanResponseData.getData().getAccount();
                String token = loginInfoBeanResponseData.getData() == null ? "" : loginInfoBeanResponseData.getData().getAccessToken();
                Map<String, String> params = new HashMap<>();
                params.put("loginType", loginType + "");
                params.put("account", account);
                params.put("token", token);
                LoginManager.getInstance().dispatchLoginSuccess(params);

            }
        });
    }


}
