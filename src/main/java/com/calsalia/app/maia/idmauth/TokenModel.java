/*
 * Sends three token requests to the identity host and turns each reply into a success or a failure
 * on an AuthResultListener. Successful refreshes and checks store the returned login info through
 * the TokenManager singleton before calling back. A check that the server rejects falls back to a
 * refresh with the refresh token. A rejected refresh is reported to TokenManager as token expiry.
 * Transport errors reach the listener only when they are ResponseException instances.
 */
package com.calsalia.app.maia.idmauth;

import android.text.TextUtils;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.http.HttpResponseAdapter;
import com.calsalia.app.maia.base.exception.ResponseException;
import com.calsalia.app.maia.idmauth.beans.LoginInfoBean;
import com.calsalia.app.maia.idmauth.beans.ResponseData;
import com.calsalia.app.maia.idmauth.beans.TokenRequestData;
import com.calsalia.app.maia.idmauth.env.IDMAuthEnv;
import com.calsalia.app.maia.idmauth.model.BaseIDMModel;

public class TokenModel extends BaseIDMModel {

    /**
     * Trades the refresh token for a new access token. Success needs code "1", non-null data and a
     * non-empty access token.
     */
    public void refreshAccessToken(String refreshToken,
        final IDMAuthService.AuthResultListener listener) {
        TokenRequestData tokenRequestData = new TokenRequestData();
        tokenRequestData.setRefreshToken(refreshToken);
        post(IDMAuthEnv.getHostUrl() + "/cas/sdk/accessToken/byRefreshToken", tokenRequestData,
            new HttpResponseAdapter<ResponseData<LoginInfoBean>>() {
                @Override
                public void onSucceed(ResponseData<LoginInfoBean> tokenResponseData) {
                    if (null != tokenResponseData) {
                        if ("1".equals(tokenResponseData.getCode())
                            && null != tokenResponseData.getData()
                            && !TextUtils.isEmpty(tokenResponseData.getData().getAccessToken())) {
                            // Saving goes through saveLoginInfo, so a reply lacking a refresh
                            // token or either expiry is merged into the stored login instead of
                            // replacing it.
                            TokenManager.getInstance().saveLoginInfo(tokenResponseData.getData());
                            if (null != listener) {
                                listener.onSuccess(tokenResponseData.getData().getAccessToken());
                            }
                        } else {
                            // Any other server answer is treated as refresh-token expiry and goes
                            // to the global expiry listener as well as to the caller.
                            TokenManager.getInstance().tokenExpired(tokenResponseData.getCode(),
                                tokenResponseData.getMessage());
                            if (null != listener) {
                                listener.onFailure(tokenResponseData.getCode(),
                                    tokenResponseData.getMessage());
                            }
                        }
                    } else {
                        // A null body gives code 500 without an expiry notice.
                        if (null != listener) {
                            listener.onFailure("500", "刷新Token服务器异常");
                        }
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    // Exceptions of any other type produce no callback, so the listener gets no
                    // answer.
                    if (e instanceof ResponseException) {
                        ResponseException exception = (ResponseException) e;
                        if (null != listener) {
                            listener.onFailure(exception.getCode(), exception.getMessage());
                        }
                    }
                }
            });
    }

    /**
     * Only the access token is sent; refreshToken is held for the fallback refresh. Success needs
     * code "1", data, and a positive access expiry, not an access token.
     */
    public void renewAccessToken(String accessToken, String refreshToken,
        final IDMAuthService.AuthResultListener listener) {
        TokenRequestData tokenRequestData = new TokenRequestData();
        tokenRequestData.setAccessToken(accessToken);
        post(IDMAuthEnv.getHostUrl() + "/cas/sdk/accessToken/check", tokenRequestData,
            new HttpResponseAdapter<ResponseData<LoginInfoBean>>() {
                @Override
                public void onSucceed(ResponseData<LoginInfoBean> tokenResponseData) {
                    if (null != tokenResponseData) {
                        // Any other reply, including one with a zero expiry, falls back to
                        // refreshAccessToken, and that result is passed through unchanged.
                        if ("1".equals(tokenResponseData.getCode()) && null != tokenResponseData
                            .getData() && tokenResponseData.getData().getaTokenExpiredDate() > 0) {
                            //成功
                            TokenManager.getInstance().saveLoginInfo(tokenResponseData.getData());
                            if (null != listener) {
                                // The token is read back from TokenManager after saving, because
                                // if the reply lacks an access token the partial merge keeps the
                                // stored one.
                                listener.onSuccess(TokenManager.getInstance().getLoginInfo()
                                    .getAccessToken());
                            }
                        } else {
                            //失败
                            refreshAccessToken(refreshToken,
                                new IDMAuthService.AuthResultListener() {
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
                                    }
                                });
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailure("500", "服务器未响应");
                        }
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    // As in refreshAccessToken, only a ResponseException reaches the listener.
                    if (e instanceof ResponseException) {
                        ResponseException exception = (ResponseException) e;
                        if (null != listener) {
                            listener.onFailure(exception.getCode(), exception.getMessage());
                        }
                    }
                }
            });
    }

    /**
     * Uses the post overload with a leading null and no request body; the reply is read as a raw
     * string and passed on unparsed, and checkAccessToken parses it.
     */
    public void getServerTime(final IDMAuthService.AuthResultListener listener) {
        post(null, IDMAuthEnv.getHostUrl() + "/systime",
            null,
            new HttpResponseAdapter<String>() {
                @Override
                public void onSucceed(String tokenResponseData) {
                    // With no listener, the reply is ignored.
                    if (null == listener) {
                        return;
                    }
                    // An empty reply becomes failure 400, so checkAccessToken keeps its old
                    // offset.
                    if (!TextUtils.isEmpty(tokenResponseData)) {
                        listener.onSuccess(tokenResponseData);
                    } else {
                        listener.onFailure("400", "未获取到服务器时间");
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    // Other exception types produce no callback, so checkAccessToken never reaches
                    // renewAccessToken in that case.
                    if (e instanceof ResponseException) {
                        ResponseException exception = (ResponseException) e;
                        if (null != listener) {
                            listener.onFailure(exception.getCode(), exception.getMessage());
                        }
                    }
                }
            });

    }
}
