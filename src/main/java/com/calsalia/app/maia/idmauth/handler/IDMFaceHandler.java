/*
 * Handles two face-recognition bridge paths. "/realPersonAuth" fills a FaceProModel with user id,
 * name, ID number and mobile and calls FaceProService.verify; "/faceAuth" sets only the user id
 * and calls recognition. Both map recognitionMode to a FaceType, attach the department and the
 * parsed "extras", and reply asynchronously from the service callback. Response code 1000 means
 * success; any other code becomes a failure whose status is that code. Failures, including an
 * absent FaceProService, are also tracked as analytics events named after the path.
 */
package com.calsalia.app.maia.idmauth.handler;

import com.google.gson.reflect.TypeToken;
import com.calsalia.app.maia.base.biz.service.FaceProService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.base.entity.FaceProResponse;
import com.calsalia.app.maia.base.util.GsonUtils;
import com.calsalia.app.maia.base.util.StringUtils;
import com.calsalia.app.maia.idmauth.manager.IDMAuthAnalyticsManager;

import java.util.HashMap;
import java.util.Map;

public class IDMFaceHandler extends AuthJsBridgeHandler {

    public static String HANDLER_NAME = "idmFace";

    @Override
    public void handleMessage(String path, Map<String, String> query) {
        if ("/realPersonAuth".equals(path)) {
            String userId = query.get("userId");
            String realName = query.get("realName");
            String IDCardNo = query.get("IDCardNo");
            String mobile = query.get("mobile");
            // Only values 0 to 3 pick a FaceType. Any other result, for example 4, leaves
            // model.type at whatever FaceProModel defaults to.
            int recognitionMode = StringUtils.parseInteger(query.get("recognitionMode"));
            String department = query.get("department");
            // The "extras" JSON object is parsed into a map and handed to the service as
            // model.params.
            Map<String, Object> extras = GsonUtils.fromJson(query.get("extras"), new TypeToken<Map<String, Object>>() {
            }.getType());

            FaceProModel model = new FaceProModel();
            model.userId = userId;
            model.certName = realName;
            model.certNo = IDCardNo;
            model.mobile = mobile;

            // Mapping: 0 is auto, 1 is aliface, 2 is longforface, 3 is ocraliface.
            if (recognitionMode == 0) {
                model.type = FaceProModel.FaceType.auto;
            } else if (recognitionMode == 1) {
                model.type = FaceProModel.FaceType.aliface;
            } else if (recognitionMode == 2) {
                model.type = FaceProModel.FaceType.longforface;
            } else if (recognitionMode == 3) {
                model.type = FaceProModel.FaceType.ocraliface;
            }
            model.department = department;
            model.params = extras;

            FaceProService faceProService = RouteProvider.getInstance().getService(FaceProService.class);
            // The service lookup may yield null, in which case the failure reply and the tracking
            // happen at once instead of in a callback.
            if (faceProService != null) {
                faceProService.verify(model, new FaceProService.FaceProCallback() {
                    @Override
                    public boolean response(FaceProResponse response) {
                        // This runs when the service calls back, so the reply uses whatever
                        // webView and callbackFunction the fields hold at that moment. On success
                        // the status is "0", with the response's own message and the whole
                        // response as data.
                        if (response.code == 1000) {
                            callJsOnSuccess(SUCCESS, response.message, response);
                        } else {
                            // The numeric code is sent as a string status, so code 2001 becomes
                            // "2001". The analytics event keeps the code as a number.
                            callJsOnFailure(response.code + "", response.message, response);
                            Map<String, Object> properties = new HashMap<>();
                            properties.put("code", response.code);
                            properties.put("message", response.message);
                            IDMAuthAnalyticsManager.getInstance().track("realPersonAuthFailed", properties);
                        }
                        // The callback always reports the response as consumed after replying.
                        return true;
                    }
                });
            } else {
                callJsOnFailure("未集成实人认证组件");
                Map<String, Object> properties = new HashMap<>();
                properties.put("code", FAILURE);
                properties.put("message", "未集成实人认证组件");
                IDMAuthAnalyticsManager.getInstance().track("realPersonAuthFailed", properties);
            }
        } else if ("/faceAuth".equals(path)) {
            String userId = query.get("userId");
            int recognitionMode = StringUtils.parseInteger(query.get("recognitionMode"));
            String department = query.get("department");
            Map<String, Object> extras = GsonUtils.fromJson(query.get("extras"), new TypeToken<Map<String, Object>>() {
            }.getType());

            // Unlike "/realPersonAuth", name, ID number and mobile are left unset here; only the
            // user id identifies the person.
            FaceProModel model = new FaceProModel();
            model.userId = userId;
            if (recognitionMode == 0) {
                model.type = FaceProModel.FaceType.auto;
            } else if (recognitionMode == 1) {
                model.type = FaceProModel.FaceType.aliface;
            } else if (recognitionMode == 2) {
                model.type = FaceProModel.FaceType.longforface;
            } else if (recognitionMode == 3) {
                model.type = FaceProModel.FaceType.ocraliface;
            }
            model.department = department;
            model.params = extras;

            FaceProService faceProService = RouteProvider.getInstance().getService(FaceProService.class);
            if (faceProService != null) {
                // Uses recognition rather than verify. The reply rules are the same, but failures
                // are tracked as "faceAuthFailed".
                faceProService.recognition(model, new FaceProService.FaceProCallback() {
                    @Override
                    public boolean response(FaceProResponse response) {
                        if (response.code == 1000) {
                            callJsOnSuccess(SUCCESS, response.message, response);
                        } else {
                            callJsOnFailure(response.code + "", response.message, response);
                            Map<String, Object> properties = new HashMap<>();
                            properties.put("code", response.code);
                            properties.put("message", response.message);
                            IDMAuthAnalyticsManager.getInstance().track("faceAuthFailed", properties);
                        }
                        return true;
                    }
                });
            } else {
                callJsOnFailure("未集成实人认证组件");
                Map<String, Object> properties = new HashMap<>();
                properties.put("code", FAILURE);
                properties.put("message", "未集成实人认证组件");
                IDMAuthAnalyticsManager.getInstance().track("faceAuthFailed", properties);
            }
        }
    }
}
