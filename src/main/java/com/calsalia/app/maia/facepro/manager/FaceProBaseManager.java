/*
 * Drives one face detection session per call and reports it to a single registered
 * FaceProCallback. start marks the manager busy and validates the shared FaceProConfig and the
 * model. It then checks device support for the in-house SDK on a worker thread and runs network
 * init verification; on success it builds a detector for the model's face type and relays its
 * success, failure or interrupt. The isInitDoing flag turns away overlapping sessions, and
 * mCallback is cleared after each delivery, so addCallback must come before start and each
 * registration gets at most one response.
 */
package com.calsalia.app.maia.facepro.manager;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalia.app.maia.base.biz.service.FaceProService;
import com.calsalia.app.maia.base.config.FaceProConfig;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.base.entity.FaceProResponse;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.facepro.bean.FaceProCodeModel;
import com.calsalia.app.maia.facepro.config.FPConstants;
import com.calsalia.app.maia.facepro.config.FPEnvSettings;
import com.calsalia.app.maia.facepro.config.FPSharp;
import com.calsalia.app.maia.facepro.detect.FaceProDetect;
import com.calsalia.app.maia.facepro.detect.FaceProDetectBuild;
import com.calsalia.app.maia.facepro.detect.FaceProDetectCallback;
import com.calsalia.app.maia.facepro.network.FaceProNetworkPresenter;
import com.calsalia.app.maia.facepro.network.InitNetWorkCallback;
import com.calsalia.idm.sdk.LfFaceSdk;

import java.util.UUID;

/**
 * @Description: 人脸识别
 */
public abstract class FaceProBaseManager {

    /**
     * Receiver of the current session's result; set by addCallback and nulled after the first
     * response, so later outcomes reach no one.
     */
    private FaceProService.FaceProCallback mCallback;

    /**
     * True while a session is running; set in start and cleared by each callback method, by init
     * failure or success, and by a delayed reset after the support check.
     */
    public boolean isInitDoing;
    /**
     * Receives the network init verification result; failure ends the session with status 1, and
     * success hands the model to a detector.
     */
    private InitNetWorkCallback initNetWorkCallback = new InitNetWorkCallback() {
        @Override
        public void onFailed(FaceProModel model, FaceProCodeModel codeModel) {
            isInitDoing = false;
            // Passes a null model, so the response carries an empty certifyId and a null type.
            callbackFailedForInit(codeModel);
            FPSharp.maiaFaceProInitFailed(model, codeModel);
        }

        @Override
        public void onSuccess(FaceProModel model, FaceProCodeModel codeModel) {
            // One presenter per successful init, captured by the detection callback to submit
            // whichever outcome arrives.
            final FaceProNetworkPresenter networkPresenter = new FaceProNetworkPresenter();
            FPSharp.maiaFaceProInitSuccess(model, codeModel);
            FPEnvSettings.getInstance().getProductType().setStartSDKTime(System.currentTimeMillis());
            // checkCommonModel sets model.type to auto when it was null, and the builder maps auto
            // to the Ali detector.
            FaceProDetect service = FaceProDetectBuild.create(model.type);
            service.detect(model, new FaceProDetectCallback() {
                @Override
                public void onSuccess(FaceProCodeModel codeModel) {
                    // The caller is answered before the state is submitted and the event recorded;
                    // status 2 is shared by success, failure and interrupt.
                    callbackSuccess(model, codeModel);
                    networkPresenter.submitState(model, codeModel);
                    FPSharp.maiaFaceProSuccess(model, codeModel);
                }

                @Override
                public void onFail(FaceProCodeModel codeModel) {
                    callbackFailed(2, model, codeModel);
                    networkPresenter.submitState(model, codeModel);
                    FPSharp.maiaFaceProFailed(model, codeModel);
                }

                @Override
                public void onInterrupt(FaceProCodeModel codeModel) {
                    callbackInterrupt(model, codeModel);
                    networkPresenter.submitState(model, codeModel);
                    FPSharp.maiaFaceProInterrupt(model, codeModel);
                }
            });
            // Cleared once detect returns, which may be before the detector reports any outcome.
            isInitDoing = false;
        }
    };

    private void resetInitDoing() {
        isInitDoing = false;
    }

    /**
     * 创建结果集
     */
    private FaceProResponse createResponse(int status, FaceProModel model, FaceProCodeModel codeModel) {
        // A missing model or code model falls back to empty strings, a zero code and a null type;
        // for example, callbackFailedForInit yields certifyId "" and type null.
        String certifyId = "";
        FaceProModel.FaceType type = null;
        if (model != null) {
            certifyId = model.certifyId;
            type = model.type;
        }
        int code = 0;
        String subCode = "";
        String message = "";
        if (codeModel != null) {
            code = codeModel.code;
            subCode = codeModel.subCode;
            message = codeModel.message;
        }
        return new FaceProResponse(certifyId, type, status, code, subCode, message);
    }

    /**
     * 自研人脸支持检查完成后，发起初始化校验
     */
    private void onLongforSupportChecked(FaceProModel model, long start, boolean isSupport) {
        try {
            model.isSupportLongforFace = isSupport;
            // Runs on the worker thread started by isSupportLongforFace, which has no looper, so
            // the isMain part of this log reads false.
            LogUtils.e("isSupportLongforFace time: " + (System.currentTimeMillis() - start) + "  isMain:" + (Looper.myLooper() == Looper.getMainLooper()));
            FPSharp.maiaFaceProInit(model);
            FaceProNetworkPresenter networkPresenter = new FaceProNetworkPresenter();
            // The result arrives through initNetWorkCallback.
            networkPresenter.initNetWorkVerify(model, initNetWorkCallback, true);
        } catch (Exception ex) {
            isInitDoing = false;
            ex.printStackTrace();
        } finally {
            // Queued on the main thread one second later whether or not the verification call
            // threw, so the busy guard lapses then even if the network result is still pending.
            MainThreadPostUtils.postDelayed(() -> resetInitDoing(), 1000);
        }
    }

    /**
     * 获取统一uuid
     */
    public static String generateUUID() {
        // A random UUID's 36 characters minus its four hyphens give a 32-character hex string.
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replaceAll("-", "");
        return uuid;
    }

    public interface SupportLongforFaceCallback {
        void onDone(boolean isSupport);
    }

    /**
     * Runs the SDK performance check on a new thread and calls back on that thread; an Exception
     * reports false, and any other Throwable reports false and is then rethrown.
     */
    private void isSupportLongforFace(final Context context, final SupportLongforFaceCallback callback) {
        new Thread(() -> {
            boolean isSupport;
            try {
                //是否支持自研人脸
                isSupport = LfFaceSdk.getInstance().checkPerformance(context);
            } catch (Exception ex) {
                callback.onDone(false);
                return;
            } catch (Throwable ex) {
                callback.onDone(false);
                throw ex;
            }
            callback.onDone(isSupport);
        }).start();
    }

    /**
     * 设置结果回调
     */
    public void addCallback(FaceProService.FaceProCallback callback) {
        // Replaces any earlier receiver, so only the latest one gets the response.
        mCallback = callback;
    }


    public abstract String checkModel(Application application, FaceProModel model);

    /**
     * Delivers at most once: the receiver is dropped and the busy flag cleared even when no
     * receiver was registered.
     */
    public void callbackFailed(int status, FaceProModel model, FaceProCodeModel codeModel) {
        FaceProResponse response = createResponse(status, model, codeModel);
        if (null != mCallback) {
            mCallback.response(response);
        }
        mCallback = null;
        isInitDoing = false;
    }

    public void callbackFailedForInit(FaceProCodeModel codeModel) {
        // Status 1 marks failures before detection starts, with no model details.
        callbackFailed(1, null, codeModel);
    }

    /**
     * Uses status 2, the same as detection success and failure, so only code and subCode differ.
     */
    public void callbackInterrupt(FaceProModel model, FaceProCodeModel codeModel) {
        FaceProResponse response = createResponse(2, model, codeModel);
        if (null != mCallback) {
            mCallback.response(response);
        }
        mCallback = null;
        isInitDoing = false;
    }

    public void callbackSuccess(FaceProModel model, FaceProCodeModel codeModel) {
        FaceProResponse response = createResponse(2, model, codeModel);
        if (null != mCallback) {
            mCallback.response(response);
        }
        mCallback = null;
        isInitDoing = false;
    }

    /**
     * Fills the shared FaceProConfig from the model, then from app meta-data, and returns the
     * first missing field's message, or null when all are present. Values stay in the config
     * singleton, so a later call with sceneId 0 or an empty token reuses earlier ones. The model
     * must not be null.
     */
    public String checkCommonModel(Application application, FaceProModel model) {
        if (null == model.type) {
            model.type = FaceProModel.FaceType.auto;
        }
        FaceProConfig config = FPEnvSettings.getInstance().getFaceProConfig();
        //从FaceProModel获取
        if (0 != model.sceneId) {
            // A non-zero model sceneId overrides the stored one.
            config.sceneId = model.sceneId;
        }
        //从application获取
        if (0 == config.sceneId) {
            Object sceneIdMeta = AppUtils.readMetaData(application, "MAIA_FACEPRO_SCENEID");
            if (null != sceneIdMeta) {
                // Parsed from the meta-data's string form, so a non-numeric value throws
                // NumberFormatException out of start.
                config.sceneId = Long.parseLong("" + sceneIdMeta);
            }
        }
        if (0 == config.sceneId) {
            return "场景id不能为空";
        }
        if (TextUtils.isEmpty(config.gaiaApiKey)) {
            // The API key comes only from meta-data, never from the model.
            config.gaiaApiKey = (String) AppUtils.readMetaData(application, "MAIA_FACEPRO_GAIAAPIKEY");
        }
        if (TextUtils.isEmpty(config.gaiaApiKey)) {
            return "GaiaApiKey不能为空";
        }
        if (!TextUtils.isEmpty(model.faceToken)) {
            // A non-empty model token overrides the stored one before the meta-data fallback is
            // tried.
            config.faceToken = model.faceToken;
        }
        if (TextUtils.isEmpty(config.faceToken)) {
            config.faceToken = (String) AppUtils.readMetaData(application, "MAIA_FACEPRO_TOKEN");
        }
        if (TextUtils.isEmpty(config.faceToken)) {
            return "LFFaceToken不能为空";
        }
        //用户id
        if (TextUtils.isEmpty(model.userId)) {
            return "用户id不能为空";
        }
        return null;
    }

    /**
     * Turns away a call made during a busy session by answering the given callback at once with
     * status 1, code 1001 and subCode M10011, leaving the active session's receiver untouched.
     */
    public boolean isInitDoing(FaceProService.FaceProCallback callback) {
        if (isInitDoing) {
            FaceProResponse response = new FaceProResponse("", FaceProModel.FaceType.auto,
                    1, 1001, "M10011", "运行中，请勿重复调用");
            callback.response(response);
        }
        return isInitDoing;
    }

    /**
     * 开始
     */
    public void start(FaceProModel model) {
        // Set before validation so an overlapping start is turned away; each early return below
        // clears it through callbackFailedForInit.
        isInitDoing = true;
        Application application = GlobalConfig.getApplication();
        String errMsg = checkCommonModel(application, model);
        if (!TextUtils.isEmpty(errMsg)) {
            FaceProCodeModel codeModel = new FaceProCodeModel(FPConstants.RESPONSE_INTERNAL_ERROR_CODE, "M10012", errMsg);
            callbackFailedForInit(codeModel);
            return;
        }
        // Subclass rules run only after the common checks pass; both kinds of failure use subCode
        // M10012.
        String checkErrMsg = checkModel(application, model);
        if (!TextUtils.isEmpty(checkErrMsg)) {
            FaceProCodeModel codeModel = new FaceProCodeModel(FPConstants.RESPONSE_INTERNAL_ERROR_CODE, "M10012", checkErrMsg);
            callbackFailedForInit(codeModel);
            return;
        }
        long startTime = System.currentTimeMillis();
        // Hands off to a worker thread and returns; the session continues in
        // onLongforSupportChecked.
        isSupportLongforFace(application, isSupport -> onLongforSupportChecked(model, startTime, isSupport));
    }
}
