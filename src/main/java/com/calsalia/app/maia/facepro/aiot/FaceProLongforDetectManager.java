/*
 * Runs liveness detection through LfFaceSdk for a FaceProModel. detect first asks for storage and
 * camera permissions on the top activity. A denial reports an interrupt with code M10031, while a
 * grant leads to detectLongforFace, which configures and starts the SDK. The SDK listener reports
 * cancel and fail as interrupts. On success it saves the returned bitmaps as jpg files on a
 * background executor and hands their paths to the network presenter. Each SDK outcome also
 * notifies the registered FaceProSdkListener, if any, and copies the SDK's retry and action
 * counters into the current product type.
 */
package com.calsalia.app.maia.facepro.aiot;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.base.util.ExecutorUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.PermissionUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.facepro.bean.FaceProCodeModel;
import com.calsalia.app.maia.facepro.config.FPConstants;
import com.calsalia.app.maia.facepro.config.FPEnvSettings;
import com.calsalia.app.maia.facepro.config.FPProductType;
import com.calsalia.app.maia.facepro.config.FPSharp;
import com.calsalia.app.maia.facepro.detect.FaceProDetect;
import com.calsalia.app.maia.facepro.detect.FaceProDetectCallback;
import com.calsalia.app.maia.facepro.network.FaceProNetworkPresenter;
import com.calsalia.idm.sdk.LfFaceSdk;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.tbruyelle.rxpermissions3.RxPermissions;

public class FaceProLongforDetectManager implements FaceProDetect {

    /**
     * One presenter per manager instance, shared by every submission this instance makes.
     */
    private final FaceProNetworkPresenter networkPresenter = new FaceProNetworkPresenter();
    private static final String PERMISSION_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PERMISSION_READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    /**
     * Requested together on the FragmentActivity path. On the plain Activity path they are checked
     * in this order, so a missing storage permission is reported before a missing camera one.
     */
    private static final String[] PERMISSIONS = { PERMISSION_WRITE_STORAGE, PERMISSION_READ_STORAGE, PERMISSION_CAMERA };

    private void clearFile(ArrayList<String> file) {
        if (null != file && !file.isEmpty()) {
            for (String image : file) {
                FileUtils.deleteFile(image);
            }
        }
    }

    /**
     * Copies the SDK's counters into the product type held by FPEnvSettings; called at the end of
     * each listener callback.
     */
    private void saveDetectTime() {
        FPProductType productType = FPEnvSettings.getInstance().getProductType();
        productType.setRetryCount(LfFaceSdk.getInstance().getRetryCount());
        productType.setAllActionTimes(LfFaceSdk.getInstance().getAllActionTimes());
        productType.setFirstStepActionTimes(LfFaceSdk.getInstance().getFirstStepActionTimes());
        productType.setMouthActionTimes(LfFaceSdk.getInstance().getMouthActionTimes());
    }

    @Override
    public void detect(FaceProModel model, FaceProDetectCallback detectCallback) {
        // Any non-null top activity matches one of the two branches; with no top activity neither
        // branch runs and the callback receives nothing.
        Activity topActivity = TopActivityProvider.getInstance().getTopActivity();

        if (topActivity instanceof FragmentActivity) {
            // Every denial, including "never ask again", ends in onPermissionDenied, so the caller always
            // receives an interrupt.
            PermissionUtils.requestPermission(new PermissionUtils.RequestPermission() {
                @Override
                public void onRequestPermissionSuccess() {
                    LogUtils.d("detectLongforFace|");
                    detectLongforFace(model, detectCallback);
                }

                @Override
                public void onRequestPermissionFailure(List<String> permissions) {
                    LogUtils.d("detectLongforFace|");
                    onPermissionDenied(permissions, detectCallback);
                }

                @Override
                public void onRequestPermissionFailureWithNeverAskAgain(List<String> permissions) {
                    LogUtils.d("detectLongforFace|");
                    onPermissionDenied(permissions, detectCallback);
                }
            }, new RxPermissions((FragmentActivity) topActivity), PERMISSIONS);
        } else if (topActivity instanceof Activity) {
            // Request the first missing permission; detection starts only once all are granted
            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), permission) != PackageManager.PERMISSION_GRANTED) {
                    // Asks for just this one permission and reports a denial at once without
                    // waiting for the user's answer, so detection never starts on this call.
                    ActivityCompat.requestPermissions(topActivity, new String[] { permission }, 0);
                    onPermissionDenied(Collections.singletonList(permission), detectCallback);
                    LogUtils.d("detectLongforFace||");
                    return;
                }
            }

            LogUtils.d("detectLongforFace||");
            detectLongforFace(model, detectCallback);
        }
    }

    /**
     * Configures the SDK from the debug flag in FPEnvSettings and the model's userId, hiding the
     * success page but showing the fail page. It then registers the listener through init and
     * starts verification.
     */
    private void detectLongforFace(FaceProModel model, FaceProDetectCallback detectCallback) {

        Application application = GlobalConfig.getApplication();
        LfFaceSdk.Configuration configuration = new LfFaceSdk.Configuration(application);
        configuration.setDebug(FPEnvSettings.getInstance().getFaceProConfig().isDebug);

        // A null model gives an empty uid; the SDK still runs, but onSuccess then skips
        // submission.
        configuration.setUid(model == null ? "" : model.userId);
        configuration.setShowSuccessPage(false);
        configuration.setShowFailPage(true);
        LogUtils.e("  isMain:" + (Looper.getMainLooper() == Looper.myLooper()));
        LfFaceSdk.getInstance().init(application, configuration, new LfFaceSdk.AbsLFFaceSdkListener() {
            // Read once when the listener is created, so a FaceProSdkListener set later does not
            // receive this run's results.
            public FaceProSdkListener listener = FPEnvSettings.getInstance().getFaceProSdkListener();

            @Override
            public void onCancel() {
                // Cancel interrupts the caller with M10030, tells the global listener and records
                // the interrupt through FPSharp before saving the counters.
                FaceProCodeModel cancelModel = new FaceProCodeModel(FPConstants.RESPONSE_INTERRUPT_CODE, "M10030", "用户取消");
                if (detectCallback != null) {
                    detectCallback.onInterrupt(cancelModel);
                }
                if (listener != null) {
                    listener.onCancel();
                }
                FPSharp.maiaFaceProDetectInterrupt(model, cancelModel);
                saveDetectTime();
            }

            @Override
            public void onFail() {
                // An SDK failure also reaches the caller as onInterrupt, not onFail, with code
                // M40000.
                FaceProCodeModel cancelModel = new FaceProCodeModel(FPConstants.RESPONSE_INTERRUPT_CODE, "M40000",
                        "活体SDK检测失败");
                if (detectCallback != null) {
                    detectCallback.onInterrupt(cancelModel);
                }

                if (listener != null) {
                    listener.onFail();
                }

                FPSharp.maiaFaceProDetectInterrupt(model, cancelModel);
                saveDetectTime();
            }

            @Override
            public void onSuccess(List<Bitmap> bitmaps) {
                // Submission needs both the caller's callback and the model; without either, the
                // captured images are neither saved nor sent.
                if (detectCallback != null && model != null) {
                    detectSuccess(model, detectCallback, bitmaps);
                }
                if (listener != null) {
                    listener.onSuccess(bitmaps);
                }

                saveDetectTime();
            }
        });
        // Looks up the top activity again, so the SDK starts on whichever activity is on top now,
        // which may differ from the one used for the permission request.
        LfFaceSdk.getInstance().verify(TopActivityProvider.getInstance().getTopActivity());
    }

    /**
     * Moves file writing and network submission off the calling thread through ExecutorUtils.
     */
    private void detectSuccess(FaceProModel model, FaceProDetectCallback detectCallback, List<Bitmap> bitmaps) {
        ExecutorUtils.execute(new Runnable() {

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Saves first, so the presenter receives file paths rather than bitmaps.
                ArrayList<String> arrayList = saveBitmaps(bitmaps);
                try {
                    // Waits 300 ms after saving before submitting; an interrupt during the wait is
                    // only printed and submission still proceeds.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                networkPresenter.submitNetWork(model, arrayList, detectCallback);
                // The elapsed time covers saving, the 300 ms wait and the submit call.
                LogUtils.e("isSupportLongforFace" + " time: " + (System.currentTimeMillis() - now) + "  isMain:" + (Looper.getMainLooper() == Looper.myLooper()));
            }
        });
    }

    /**
     * Always interrupts with M10031, then shows a toast for the first denied permission only:
     * camera or storage. Any other permission gets no toast.
     */
    private void onPermissionDenied(List<String> permissions, FaceProDetectCallback detectCallback) {
        if (detectCallback != null) {
            detectCallback.onInterrupt(new FaceProCodeModel(FPConstants.RESPONSE_INTERRUPT_CODE, "M10031", "权限未开启"));
        }
        if (permissions != null && !permissions.isEmpty()) {
            if (PERMISSION_CAMERA.equals(permissions.get(0))) {
                MainThreadPostUtils.toast("请开启相机权限");
            } else if (PERMISSION_WRITE_STORAGE.equals(permissions.get(0)) || PERMISSION_READ_STORAGE.equals(permissions.get(0))) {
                MainThreadPostUtils.toast("请开启存储权限");
            }
            LogUtils.d(permissions.get(0));
        }
    }

    /**
     * Writes each bitmap as a randomly named jpg under the open-image directory and returns the
     * paths in bitmap order; an empty input gives an empty list.
     */
    private ArrayList<String> saveBitmaps(List<Bitmap> bitmaps) {
        ArrayList<String> arrayList = new ArrayList<>();
        String dirPath = "";
        for (Bitmap bitmap : bitmaps) {
            dirPath = FileUtils.getOpenImgPath(GlobalConfig.getApplication());
            String fileName = FileUtils.getDownloadFileName(UUID.randomUUID().toString(), "jpg");
            String strPath = dirPath + File.separator + fileName;
            LogUtils.d("file:" + strPath);
            FileUtils.saveBitmap2File(bitmap, strPath);
            arrayList.add(strPath);
        }
        // dirPath stays empty when no bitmap was written; otherwise the no-media flag file is
        // created once per batch, in the directory used for the last bitmap.
        if (!TextUtils.isEmpty(dirPath)) {
            FileUtils.createNoMediaFlagFile(dirPath);
        }
        return arrayList;
    }
}
