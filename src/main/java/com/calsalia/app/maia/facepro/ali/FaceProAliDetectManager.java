/*
 * Runs Aliyun face verification for a model's certifyId and turns the SDK's response code into a
 * call on the caller's callback. detect installs ZIMFacade on the application, then starts
 * verification. The response handler maps success to onSuccess, a user interrupt to onInterrupt,
 * and every other code, including a null response, to onFail. When the SDK gives no message, a
 * default Chinese message is filled in. getMetaInfo returns the SDK's meta info string for the
 * application.
 */
package com.calsalia.app.maia.facepro.ali;

import android.app.Application;
import android.text.TextUtils;

import com.aliyun.aliyunface.api.ZIMCallback;
import com.aliyun.aliyunface.api.ZIMFacade;
import com.aliyun.aliyunface.api.ZIMFacadeBuilder;
import com.aliyun.aliyunface.api.ZIMResponse;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.facepro.bean.FaceProCodeModel;
import com.calsalia.app.maia.facepro.config.FPConstants;
import com.calsalia.app.maia.facepro.detect.FaceProDetect;
import com.calsalia.app.maia.facepro.detect.FaceProDetectCallback;

public class FaceProAliDetectManager implements FaceProDetect {
    public static String getMetaInfo() {
        return ZIMFacade.getMetaInfos(GlobalConfig.getApplication());
    }

    @Override
    public void detect(FaceProModel model, final FaceProDetectCallback detectCallback) {
        Application application = GlobalConfig.getApplication();

        // install runs on every detect call, before the builder is created.
        ZIMFacade.install(application);
        // model and detectCallback are used without null checks, here and in the handler, so
        // callers must pass both.
        ZIMFacadeBuilder.create(application).verify(model.certifyId, true, new ZIMCallback() {
            @Override
            public boolean response(ZIMResponse response) {
                // A null response is reported as an internal error with a fixed message.
                if (null == response) {
                    detectCallback.onFail(new FaceProCodeModel(FPConstants.RESPONSE_INTERNAL_ERROR_CODE, "ali yun face response NULL!!"));
                } else {
                    LogUtils.d(response.msg + " |" + response.reason + " |" + response.code + " |" + response.videoFilePath + " |");
                    if (FPConstants.RESPONSE_SUCCESS_CODE == response.code) {
                        // The SDK's reason becomes the code model's second field and msg its text,
                        // falling back to a per-code default when msg is empty.
                        detectCallback.onSuccess(new FaceProCodeModel(FPConstants.RESPONSE_SUCCESS_CODE, response.reason, TextUtils.isEmpty(response.msg) ? "成功" : response.msg));
                    } else if (FPConstants.RESPONSE_INTERRUPT_CODE == response.code) {
                        detectCallback.onInterrupt(new FaceProCodeModel(FPConstants.RESPONSE_INTERRUPT_CODE, response.reason, TextUtils.isEmpty(response.msg) ? "用户取消" : response.msg));
                    } else if (FPConstants.RESPONSE_INTERNAL_ERROR_CODE == response.code) {
                        detectCallback.onFail(new FaceProCodeModel(FPConstants.RESPONSE_INTERNAL_ERROR_CODE, response.reason, TextUtils.isEmpty(response.msg) ? "系统错误" : response.msg));
                    } else if (FPConstants.RESPONSE_NETWORK_FAIL_CODE == response.code) {
                        detectCallback.onFail(new FaceProCodeModel(FPConstants.RESPONSE_NETWORK_FAIL_CODE, response.reason, TextUtils.isEmpty(response.msg) ? "网络错误" : response.msg));
                    } else if (FPConstants.RESPONSE_FAIL_CODE == response.code) {
                        detectCallback.onFail(new FaceProCodeModel(FPConstants.RESPONSE_FAIL_CODE, response.reason, TextUtils.isEmpty(response.msg) ? "失败" : response.msg));
                    } else {
                        // Any code not matched above is reported as RESPONSE_OTHER_FAIL_CODE.
                        detectCallback.onFail(new FaceProCodeModel(FPConstants.RESPONSE_OTHER_FAIL_CODE, response.reason, TextUtils.isEmpty(response.msg) ? "其他失败" : response.msg));
                    }
                }
                // Returns true for every response, including the null case.
                return true;
            }
        });
    }
}
