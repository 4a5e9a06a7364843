/*
 * Process-wide singleton that asks for Android runtime permissions through RxPermissions and
 * reports each result to a caller's ReqPermissionsResult. reqPermissions resets three counters and
 * subscribes to requestEach. For each emitted Permission it updates the counters first, then calls
 * granted, denied or deniedAlways with the running totals, and calls grantAll once every requested
 * permission has been granted. The counters are fields of the single shared instance, so every
 * call works on the same state. The private helpers show a confirm dialog that leads to the app's
 * system settings page.
 */
package com.calsalia.app.maia.base.common.provider;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.R;
import com.calsalia.app.maia.base.util.DialogUtils;
import com.calsalia.app.maia.base.util.LogUtils;

import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tbruyelle.rxpermissions3.Permission;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 权限申请提供者
 */
public class PermissionProvider {

    private void confirmDialog(Activity activity, DialogInterface.OnClickListener listener) {
        DialogUtils.confirmDialog(activity, R.string.maia_base_permission_confirm_dialog_title,
                R.string.maia_base_permission_confirm_dialog_msg, listener, null);
    }

    /**
     * 获取单例
     */
    public static final PermissionProvider getInstance() {
        // The holder class is initialised on the first call, so the instance is created lazily and
        // only once under JVM class-initialisation rules.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 单例持有者
     */
    public static final class InstanceHolder {

        private static final PermissionProvider INSTANCE = new PermissionProvider();

        private InstanceHolder() {
        }
    }

    /**
     * A private constructor leaves getInstance as the only way to obtain the object.
     */
    private PermissionProvider() {
    }

    /**
     * 跳转权限管理
     */
    private void permissionsSetting(Activity act) {
        // When the dialog's listener fires, this opens the system details screen for this app's
        // own package, using a package URI, and starts it for a result with request code 0xa001.
        confirmDialog(act, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                intent.setData(uri);
                act.startActivityForResult(intent, 0xa001);
            }
        });
    }

    /**
     * 申请权限回调
     */
    public interface ReqPermissionsResult {

        /**
         * 全部通过
         */
        void grantAll();

        /**
         * 通过的回调
         */
        void granted(Permission permResult, int totalCount, int allowCount, int denyCount);

        /**
         * 拒绝的回调
         */
        void denied(Permission permResult, int totalCount, int allowCount, int denyCount);

        /**
         * 永远禁用的回调
         */
        void deniedAlways(Permission permResult, int totalCount, int allowCount, int denyCount);
    }

    /**
     * Running tallies for the current reqPermissions call. They are reset at its start and read
     * inside the subscriber as each result arrives.
     */
    private int totalCount;
    private int allowCount;
    private int denyCount;

    /**
     * 请求权限 {@link android.Manifest.permission}
     *
     * @param manifestPerm 权限值
     * @param result       请求结果的回调
     */
    public void reqPermissions(FragmentActivity activity, final ReqPermissionsResult result, String... manifestPerm) {
        // A null or empty request returns before any callback, so grantAll never fires for it.
        if (manifestPerm == null || manifestPerm.length == 0)
            return;
        totalCount = manifestPerm.length;
        allowCount = 0;
        denyCount = 0;
        // requestEach emits one Permission per name. For example, with three names where the
        // second is denied, the calls are granted(3,1,0), denied(3,1,1), then granted(3,2,1), and
        // grantAll is skipped because allowCount ends at 2.
        new RxPermissions(activity).requestEach(manifestPerm).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission perm) throws Throwable {
                if (perm.granted) {
                    allowCount++;
                    LogUtils.d(perm.name + " is granted.");
                    if (null != result) {
                        result.granted(perm, totalCount, allowCount, denyCount);
                        // This can only be true on the last emission, when no denial occurred. The
                        // counters are still updated when result is null.
                        if (totalCount == allowCount) {
                            result.grantAll();
                        }
                    }
                } else if (perm.shouldShowRequestPermissionRationale) {
                    denyCount++;
                    LogUtils.d(perm.name + " is denied. More info should be provided.");
                    if (null != result) {
                        result.denied(perm, totalCount, allowCount, denyCount);
                    }
                } else {
                    denyCount++;
                    LogUtils.d(perm.name + " is denied. Never ask again");
                    if (null != result) {
                        result.deniedAlways(perm, totalCount, allowCount, denyCount);
                    }
                }
            }
        });
    }

}
