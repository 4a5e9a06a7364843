/*
 * Runs an account self-check in two steps: it first asks TokenManager for an access token, then
 * posts that token to the self-check endpoint. A token error goes straight to the optional
 * listener's onFailure and no request is sent. The reply counts as success only when it carries
 * data with a non-empty face certification URL. ResponseException failures, replies without that
 * URL and null replies are passed to onFailure with a code and message.
 */
package com.calsalia.app.maia.idmauth;

import android.text.TextUtils;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.http.HttpResponseAdapter;
import com.calsalia.app.maia.base.exception.ResponseException;
import com.calsalia.app.maia.idmauth.beans.CheckAuthBean;
import com.calsalia.app.maia.idmauth.beans.ResponseData;
import com.calsalia.app.maia.idmauth.env.IDMAuthEnv;
import com.calsalia.app.maia.idmauth.model.AuthHttpListener;
import com.calsalia.app.maia.idmauth.model.BaseIDMModel;

import java.util.HashMap;
import java.util.Map;

public class CheckAuthModel extends BaseIDMModel {


    public void checkPeriodicalAuth(final AuthHttpListener<CheckAuthBean> listener) {
        //获取token
        TokenManager.getInstance().getAccessToken(new IDMAuthService.AuthResultListener() {


            @Override
            public void onFailure(String code, String message) {
                if (listener != null) {
                    listener.onFailure(code, message);
                }
            }

            @Override
            public void onSuccess(String token) {
                // The token travels in the first post argument, the map that getConfig leaves
                // null, and no request bean is sent.
                HashMap<String, Object> params = new HashMap<>();
                params.put("token", token);

                post(params, IDMAuthEnv.getHostUrl() + "/cas/sdk/account/self-check", null, new HttpResponseAdapter<ResponseData<CheckAuthBean>>() {

                    @Override
                    public void onFailed(Exception e) {
                        // Exceptions other than ResponseException produce no callback at all.
                        if (e instanceof ResponseException) {
                            ResponseException exception = (ResponseException) e;
                            String code = exception.getCode();
                            String message = exception.getMessage();
                            onFailure(code, message);
                        }
                    }

                    @Override
                    public void onSucceed(ResponseData<CheckAuthBean> objectResponseData) {
                        if (objectResponseData != null) {
                            // Success is judged by content, not code: even with code "1", null
                            // data or an empty faceCertUrl becomes a failure carrying the server's
                            // code and message.
                            if (objectResponseData.getData() != null && !TextUtils.isEmpty(objectResponseData.getData().getFaceCertUrl())) {
                                if (listener != null) {
                                    listener.onSuccess(objectResponseData.getData());
                                }
                            } else {
                                String code = objectResponseData.getCode();
                                String message = objectResponseData.getMessage();
                                onFailure(code, message);
                            }

                        } else {
                            //数据为空
                            String message = "服务器未响应";
                            // A null reply is reported with the fixed code "500".
                            onFailure("500", message);
                        }
                    }
                });
            }
        });
    }
}
