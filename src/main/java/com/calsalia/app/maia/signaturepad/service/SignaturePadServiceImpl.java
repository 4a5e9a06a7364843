/*
 * Opens the signature pad screen from the current top activity, but only after external storage
 * read and write permissions are granted. openPage packs the watermark and two extra values into a
 * Bundle and asks PermissionProvider for the permissions, launching SignaturePadActivity only when
 * every one is granted. A denial reports failure through the callback held in
 * SignatureBundleContainer and shows a toast. registerCallback writes to that same container, so
 * it must run before openPage for the failure to reach the callback.
 */
package com.calsalia.app.maia.signaturepad.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.SignaturePadService;
import com.calsalia.app.maia.base.common.provider.PermissionProvider;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.signaturepad.SignaturePadActivity;
import com.calsalia.app.maia.signaturepad.store.SignatureBundleContainer;

import com.tbruyelle.rxpermissions3.Permission;

@Route(path = "/maia_signature/service/signature")
public class SignaturePadServiceImpl implements SignaturePadService {
    /**
     * Both permissions are requested in one call, and the pad opens only from grantAll, so
     * granting just one of them never launches it.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void init(Context context) {

    }

    @Override
    public void openPage(final Context context, String watermark, String ext1, String ext2) {
        Activity topActivity = TopActivityProvider.getInstance().getTopActivity();
        // The callback is read once, here, so a callback registered after this call is not seen by
        // the denial handlers below.
        final SignatureCallback callback = SignatureBundleContainer.getInstance().getCallback();

        // If the top activity counts as destroyed or is not a FragmentActivity, nothing is
        // launched and the callback is not called.
        if (!ActivityUtils.isActivityDestroyed(topActivity)) {
            boolean isFragmentActivity = topActivity instanceof FragmentActivity;
            if (isFragmentActivity) {
                // This bundle is handed unchanged to SignaturePadActivity.launch, so these three
                // keys are what the pad receives.
                final Bundle bundle = new Bundle();
                bundle.putString("ext1", ext1);
                bundle.putString("ext2", ext2);
                bundle.putString("watermark", watermark);

                if (isFragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) topActivity;
                    // The pad page is only opened once storage read/write access is granted
                    PermissionProvider.getInstance().reqPermissions(fragmentActivity,
                            new PermissionProvider.ReqPermissionsResult() {
                                @Override
                                public void grantAll() {
                                    // The launch uses the context passed to openPage, not the
                                    // activity that asked for the permissions.
                                    SignaturePadActivity.launch(context, bundle);
                                }

                                @Override
                                public void denied(Permission result, int totalCount, int allowCount, int denyCount) {
                                    onPermissionDenied(result, callback);
                                }

                                @Override
                                public void deniedAlways(Permission result, int totalCount, int allowCount, int denyCount) {
                                    // A permanent denial takes the same path as a one-time denial.
                                    onPermissionDenied(result, callback);
                                }

                                @Override
                                public void granted(Permission result, int totalCount, int allowCount, int denyCount) {
                                    // A single granted permission only logs its counts as
                                    // total|allowed|denied and does not launch the pad.
                                    LogUtils.d(totalCount + "|" + allowCount + "|" + denyCount);
                                }
                            }, PERMISSIONS);
                } else {
                    LogUtils.e("当前Activity为FragmentActivity类型");
                }
            }
        }
    }

    @Override
    public void registerCallback(SignatureCallback callback) {
        // This stores the callback in the shared container that openPage reads.
        SignatureBundleContainer.getInstance().registerCallback(callback);
    }

    private void onPermissionDenied(Permission result, SignatureCallback callback) {
        // The failure message goes to the callback only when one is registered, but the toast and
        // the log always run.
        if (callback != null) {
            callback.onFail("读写权限未打开");
        }
        MainThreadPostUtils.toast("请开启读写权限");
        LogUtils.d(result.name);
    }
}
