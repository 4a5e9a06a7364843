/*
 * Drives the network side of face verification: an init call that returns a certifyId and verify
 * type, an image upload against that certifyId, and a final state report with timing data. Each
 * public entry builds headers and params from the shared FPEnvSettings config on the calling
 * thread, then posts the real HTTP call to the main thread through MainThreadPostUtils. The short
 * overloads pass true for the backup-domain flag; on a network failure with true, the same call is
 * reissued with false and the failure goes to FPSharp, while a failure with false reaches the
 * caller. The expected order is init, then upload, then state.
 */
package com.calsalia.app.maia.facepro.network;

import android.text.TextUtils;

import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.common.http.HttpProgressListener;
import com.calsalia.app.maia.base.common.http.HttpResponse;
import com.calsalia.app.maia.base.common.http.ProgressEvent;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.config.FaceProConfig;
import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.base.exception.ResponseException;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.JsonUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.facepro.ali.FaceProAliDetectManager;
import com.calsalia.app.maia.facepro.bean.FaceProBean;
import com.calsalia.app.maia.facepro.bean.FaceProCodeModel;
import com.calsalia.app.maia.facepro.config.FPConstants;
import com.calsalia.app.maia.facepro.config.FPEnvSettings;
import com.calsalia.app.maia.facepro.config.FPEnvType;
import com.calsalia.app.maia.facepro.config.FPProductType;
import com.calsalia.app.maia.facepro.config.FPSharp;
import com.calsalia.app.maia.facepro.detect.FaceProDetectCallback;

import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * @description: 人脸识别网络请求presenter类
 */
public class FaceProNetworkPresenter {
    /**
     * Singleton settings kept for the presenter's life; token, API key, sceneId and httpOpt are
     * read from its config on every request, not cached here.
     */
    private final FPEnvSettings mSettings;

    public FaceProNetworkPresenter() {
        mSettings = FPEnvSettings.getInstance();
    }

    /**
     * 初始化调用
     *
     * @param model 参数
     */
    public void initNetWorkVerify(FaceProModel model, InitNetWorkCallback callback, boolean isBackupDomain) {
        // Verify and recognition products get their own init URI; any other product type yields an
        // empty URL.
        String url = getInitNetWorkUrl(isBackupDomain, mSettings.getProductType());
        Map<String, Object> headerMap = new HashMap<>();
        headerMap.put("lffaceToken", mSettings.getFaceProConfig().faceToken);
        // With the backup flag the key comes from the config; otherwise FPEnvType supplies it, so
        // the fallback retry carries a different key.
        headerMap.put("X-Gaia-Api-Key", isBackupDomain ? mSettings.getFaceProConfig().gaiaApiKey : FPEnvType.get().getGaiaApiKey(false));

        Map<String, Object> params = new HashMap<>();
        // The enum ordinal is the wire value, so reordering FaceType changes what the server
        // receives; the success handler maps it back the same way.
        params.put("verifyType", model.type.ordinal());
        // selfAlgo is 0 when the longfor face path is supported and 1 otherwise.
        params.put("selfAlgo", model.isSupportLongforFace ? 0 : 1);
        params.put("sceneId", mSettings.getFaceProConfig().sceneId);
        params.put("userId", model.userId);
        // Optional fields are added only when present, so the server sees an absent key rather
        // than null or an empty string.
        if (model.params != null) {
            params.put("params", model.params);
        }
        if (!TextUtils.isEmpty(model.department)) {
            params.put("dept", model.department);
        }
        if (!TextUtils.isEmpty(model.certName)) {
            params.put("certName", model.certName);
        }
        if (!TextUtils.isEmpty(model.certNo)) {
            params.put("certNo", model.certNo);
        }
        if (!TextUtils.isEmpty(model.mobile)) {
            params.put("mobile", model.mobile);
        }
        params.put("metaInfo", FaceProAliDetectManager.getMetaInfo());

        // Fetched before the wait so the posted request reuses the same service instance.
        HttpService httpService = RouteProvider.getInstance().getService(HttpService.class);

        //是否可以执行：等待顶层Activity可用，最多重试6次
        int checkCount = 0;
        // Polls the top activity with 200 ms sleeps on the calling thread, which it blocks
        // meanwhile: checkCount goes 0 to 6, giving seven checks and at most about 1.2 s of sleep
        // before failing with M10010.
        while (ActivityUtils.isActivityDestroyed(TopActivityProvider.getInstance().getTopActivity())) {
            if (checkCount == 6) {
                callback.onFailed(model, new FaceProCodeModel(FPConstants.RESPONSE_INTERNAL_ERROR_CODE, "M10010", "系统错误"));
                return;
            }
            checkCount++;
            try {
                //noinspection BusyWait
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop keeps polling and the interrupt status is
                // not restored.
                e.printStackTrace();
            }
        }
        // Only the network call moves to the main thread; headers and params are already built, so
        // later config changes do not affect this request.
        MainThreadPostUtils.post(() -> requestInitNetWork(httpService, url, headerMap, params, model, callback, isBackupDomain));
    }

    private void requestInitNetWork(HttpService httpService, String url, Map<String, Object> headerMap, Map<String, Object> params,
                                    FaceProModel model, InitNetWorkCallback callback, boolean isBackupDomain) {
        // The lifecycle owner is the top activity read again when the post runs, which can differ
        // from the one the wait loop checked.
        httpService.post(
                (LifecycleOwner) TopActivityProvider.getInstance().getTopActivity(),
                url,
                headerMap,
                params,
                new HttpResponse<FaceProBean>() {
                    @Override
                    public void onSucceed(FaceProBean object) {
                        super.onSucceed(object);
                        // Success needs both the success code and a data payload; a success code
                        // with null data falls through to onFailed.
                        if (object.code == FPConstants.SUCCESS_CODE && object.data != null) {
                            // Any verifyType other than the longforface ordinal becomes aliface;
                            // type and certifyId are written onto the caller's model, where the
                            // upload and state calls read them later.
                            model.type = object.data.verifyType == FaceProModel.FaceType.longforface.ordinal() ? FaceProModel.FaceType.longforface : FaceProModel.FaceType.aliface;
                            model.certifyId = object.data.certifyId;

                            // 返回 certifyId 发起人脸验证
                            callback.onSuccess(model, new FaceProCodeModel(FPConstants.RESPONSE_SUCCESS_CODE, object.code, object.message));
                            return;
                        }
                        // Server-side rejection keeps the server's code and message under the
                        // generic fail code.
                        callback.onFailed(model, new FaceProCodeModel(FPConstants.RESPONSE_FAIL_CODE, object.code, object.message));
                    }

                    @Override
                    public void onFailed(Exception e) {
                        super.onFailed(e);
                        // The retry with false ends the chain, because a second failure takes the
                        // else branch; the reported URL is the backup one that failed.
                        if (isBackupDomain) {
                            initNetWorkVerify(model, callback, false);
                            sharpPaasRequestFailed(model, url, e);
                        } else {
                            // The sub-code is the ResponseException code, or "0" for any other
                            // exception.
                            callback.onFailed(model, new FaceProCodeModel(FPConstants.RESPONSE_NETWORK_FAIL_CODE, getExceptionCode(e), e.getMessage()));
                        }
                    }
                },
                mSettings.getFaceProConfig().httpOpt
        );
    }

    /**
     * Starts on the backup domain, so a failed upload gets one retry with the other key.
     */
    public void submitNetWork(FaceProModel model, ArrayList<String> paths, FaceProDetectCallback callback) {
        submitNetWork(model, paths, callback, true);
    }

    /**
     * 上传图片
     *
     * @param model 参数
     */
    public void submitNetWork(FaceProModel model, ArrayList<String> paths, FaceProDetectCallback callback, boolean isBackupDomain) {
        String url = getSubmitNetWorkUrl(isBackupDomain, FPEnvSettings.getInstance().getProductType());
        //头部参数
        Map<String, Object> headerMap = new HashMap<>();
        headerMap.put("lffaceToken", mSettings.getFaceProConfig().faceToken);
        headerMap.put("X-Gaia-Api-Key", isBackupDomain ? mSettings.getFaceProConfig().gaiaApiKey : FPEnvType.get().getGaiaApiKey(false));

        //请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("sceneId", mSettings.getFaceProConfig().sceneId);
        // certifyId is whatever init stored on the model; if init never succeeded it is sent
        // unset.
        params.put("certifyId", model.certifyId);

        //请求文件
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Counting from 1 names the parts image1 to imageN in path order; finalI is a copy because
        // the listener captures it.
        for (int i = 1; i <= paths.size(); i++) {
            File file = new File(paths.get(i - 1));
            // The file is only referenced here; its bytes are read when the body is written during
            // the upload.
            RequestBody originalBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            final int finalI = i;
            // The progress wrapper only logs here, each line tagged with the part's index.
            MultipartBody.Part part = MultipartBody.Part.createFormData("image" + i, file.getName(),
                    ProgressRequestBody.create(originalBody, new HttpProgressListener() {
                        @Override
                        public void onProgress(ProgressEvent progressEvent) {
                            LogUtils.i("onProgress|requestUpload|file" + finalI + "|" + JsonUtils.toJson(progressEvent));
                        }
                    }));
            parts.add(part);
        }
        // 上传图片准备
        HttpService httpService = RouteProvider.getInstance().getService(HttpService.class);
        //是否可以执行：等待顶层Activity可用，最多重试6次
        int checkCount = 0;
        // Same 200 ms wait of at most seven checks as init, but exhaustion reports DETECT_FAIL
        // with "Activity Destroyed" through onFail.
        while (ActivityUtils.isActivityDestroyed(TopActivityProvider.getInstance().getTopActivity())) {
            if (checkCount == 6) {
                callback.onFail(new FaceProCodeModel(FPConstants.RESPONSE_DETECT_FAIL_CODE, "Activity Destroyed"));
                return;
            }
            checkCount++;
            try {
                //noinspection BusyWait
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Parts are prebuilt, so the retry path rebuilds them from the same paths rather than
        // reusing these.
        MainThreadPostUtils.post(() -> uploadImages(httpService, url, headerMap, params, parts, paths, callback, isBackupDomain, model));
    }

    private void uploadImages(HttpService httpService, String url, Map<String, Object> headerMap, Map<String, Object> params, List<MultipartBody.Part> parts,
                              ArrayList<String> paths, FaceProDetectCallback callback, boolean isBackupDomain, FaceProModel model) {
        // 上传图片做最终验证
        httpService.upload(
                (LifecycleOwner) TopActivityProvider.getInstance().getTopActivity(),
                url,
                headerMap,
                params,
                parts,
                new HttpResponse<ResponseBody>() {
                    @Override
                    public void onSucceed(ResponseBody object) {
                        // Image files are deleted on any HTTP success, before the body is parsed,
                        // so a parse failure cannot re-upload them.
                        clearFile(paths); // 清除缓存

                        try {
                            FaceProBean result = null;
                            if (object != null) {
                                // The body can be read only once; the raw JSON is logged after
                                // parsing.
                                String json = object.string();
                                result = JsonUtils.fromJson(json, FaceProBean.class);
                                LogUtils.d(json);
                            }

                            // A null body or a null parse result is reported as "submit response
                            // null", the same message used for a read failure below.
                            if (result == null) {
                                callback.onFail(new FaceProCodeModel(FPConstants.RESPONSE_FAIL_CODE, "submit response null"));
                            } else if (result.code == FPConstants.SUCCESS_CODE) {
                                callback.onSuccess(new FaceProCodeModel(FPConstants.RESPONSE_SUCCESS_CODE, result.code, result.message));
                            } else {
                                callback.onFail(new FaceProCodeModel(FPConstants.RESPONSE_FAIL_CODE, result.code, result.message));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();

                            callback.onFail(new FaceProCodeModel(FPConstants.RESPONSE_FAIL_CODE, "submit response null"));
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // Files are kept on this branch because the retry re-uploads from the same
                        // paths; they are deleted only once no retry follows.
                        if (isBackupDomain) {
                            submitNetWork(model, paths, callback, false);
                            sharpPaasRequestFailed(model, url, e);
                        } else {
                            clearFile(paths);

                            callback.onFail(new FaceProCodeModel(FPConstants.RESPONSE_NETWORK_FAIL_CODE, getExceptionCode(e), e.getMessage()));
                        }
                    }
                },
                mSettings.getFaceProConfig().httpOpt);
    }

    private void clearFile(ArrayList<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            for (String path : paths) {
                FileUtils.deleteFile(path);
            }
        }
    }

    /**
     * 提交验证状态
     *
     * @param model     参数
     * @param codeModel 状态码
     */
    public void submitState(FaceProModel model, FaceProCodeModel codeModel) {
        // Defaults to the backup domain, as the upload does.
        submitState(model, codeModel, true);
    }

    public void submitState(FaceProModel model, FaceProCodeModel codeModel, boolean isBackupDomain) {
        //头部参数
        Map<String, Object> headerMap = new HashMap<>();
        FaceProConfig faceProConfig = mSettings.getFaceProConfig();
        FPProductType fpProductType = mSettings.getProductType();
        String token = faceProConfig.faceToken;
        headerMap.put("lffaceToken", token);
        headerMap.put("X-Gaia-Api-Key", isBackupDomain ? faceProConfig.gaiaApiKey : FPEnvType.get().getGaiaApiKey(false));
        //请求参数
        Map<String, Object> data = new HashMap<>();
        data.put("sceneId", faceProConfig.sceneId);
        // A null model omits verifyType and certifyId, and a null codeModel omits the result
        // fields; the request is still sent.
        if (model != null) {
            data.put("verifyType", model.type.ordinal());
            data.put("certifyId", model.certifyId);
        }
        if (codeModel != null) {
            data.put("code", codeModel.code);
            // The code model's subCode is sent under the key "reason".
            data.put("reason", codeModel.subCode);
            data.put("message", codeModel.message);
        }
        data.put("sdkType", "android");
        data.put("processType", fpProductType.getName());
        // Elapsed times run from the start stamps held on the product type; a start of 1000 ms and
        // a current time of 4500 ms send 3500.
        data.put("totalTime", System.currentTimeMillis() - fpProductType.getStartTime());
        data.put("totalSdkTime", System.currentTimeMillis() - fpProductType.getStartSDKTime());
        // Zero is the default; only the longforface path overwrites it with the recorded retry
        // count.
        data.put("retryCount", 0);
        if (model != null && model.type == FaceProModel.FaceType.longforface) {
            // Stage times are sums of the recorded action durations; a list of 120 and 80 sends
            // 200.
            data.put("firstSdkStageTime", getAdditiveSum(fpProductType.getFirstStepActionTimes()));
            data.put("secondSdkStageTime", getAdditiveSum(fpProductType.getMouthActionTimes()));
            data.put("retryCount", fpProductType.getRetryCount());
        }

        HttpService httpService = RouteProvider.getInstance().getService(HttpService.class);
        // Unlike init and upload, there is no wait for a live activity, and the post passes no
        // lifecycle owner, so the report is not tied to an activity.
        MainThreadPostUtils.post(() -> postSubmitState(httpService, isBackupDomain, headerMap, data, model, codeModel));
    }

    private void postSubmitState(HttpService httpService, boolean isBackupDomain, Map<String, Object> headerMap, Map<String, Object> data,
                                 FaceProModel model, FaceProCodeModel codeModel) {
        httpService.post(
                FPEnvType.get().getSubmitStateUri(isBackupDomain),
                headerMap,
                data,
                new HttpResponse<FaceProBean>() {
                    @Override
                    public void onSucceed(FaceProBean object) {
                        super.onSucceed(object);
                        // Any HTTP success is reported as RESPONSE_SUCCESS_CODE together with the
                        // server's own code, whatever that code is.
                        FPSharp.maiaFaceProStateSubmit(model, codeModel, new FaceProCodeModel(FPConstants.RESPONSE_SUCCESS_CODE, object.code, object.message));
                    }

                    @Override
                    public void onFailed(Exception e) {
                        super.onFailed(e);
                        if (isBackupDomain) {
                            submitState(model, codeModel, false);
                            // The failure report uses the no-argument submit-state URI, not the
                            // flagged one used for the request.
                            sharpPaasRequestFailed(model, FPEnvType.get().getSubmitStateUri(), e);
                        } else {
                            // With no further retry, the outcome still goes to FPSharp, not to a
                            // caller callback, since this method has none.
                            FPSharp.maiaFaceProStateSubmit(model, codeModel, new FaceProCodeModel(FPConstants.RESPONSE_NETWORK_FAIL_CODE, getExceptionCode(e), e.getMessage()));
                        }
                    }
                }
        );
    }

    /**
     * Returns 0 for a null or empty list.
     */
    private long getAdditiveSum(ArrayList<Long> times) {
        long sum = 0;
        if (times != null && !times.isEmpty()) {
            for (Long t : times) {
                sum += t;
            }
        }
        return sum;
    }

    private String getExceptionCode(Exception e) {
        // Non-response exceptions, timeouts for example, all map to "0".
        return e instanceof ResponseException ? ((ResponseException) e).getCode() : "0";
    }

    /**
     * The equals call runs on the enum constant, so a null product type yields an empty URL rather
     * than throwing.
     */
    private String getInitNetWorkUrl(boolean isBackupDomain, FPProductType fpProductType) {
        String url = "";
        if (FPProductType.verify.equals(fpProductType)) {
            url = FPEnvType.get().getVerifyInitUri(isBackupDomain);
        } else if (FPProductType.recognition.equals(fpProductType)) {
            url = FPEnvType.get().getRecognitionInitUri(isBackupDomain);
        }
        return url;
    }

    /**
     * Same mapping as the init URL, for the upload endpoints.
     */
    private String getSubmitNetWorkUrl(boolean isBackupDomain, FPProductType fpProductType) {
        String url = "";
        if (FPProductType.verify.equals(fpProductType)) {
            url = FPEnvType.get().getVerifySubmitUri(isBackupDomain);
        } else if (FPProductType.recognition.equals(fpProductType)) {
            url = FPEnvType.get().getRecognitionSubmitUri(isBackupDomain);
        }
        return url;
    }

    /**
     * Used only on backup-domain failures, just after the retry has been issued.
     */
    private void sharpPaasRequestFailed(FaceProModel model, String url, Exception e) {
        FPSharp.maiaFaceProPaasRequestFailed(model, url, getExceptionCode(e), e.getMessage());
    }
}
