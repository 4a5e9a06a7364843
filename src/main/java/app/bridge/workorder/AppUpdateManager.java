/*
 * Configures the shared AppUpdater instance and starts an update check. It installs the dialog
 * style from AppUpdateDialogStyle, an icon, a subtitle, a download directory and three listeners.
 * Every call to startCheck registers all of these again on the same AppUpdater before calling
 * checkUpdate. The manualCheck field is set by the step listener but never read in this class; the
 * toast logic reads the startCheck parameter instead.
 */
package app.bridge.workorder;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;

import java.io.File;

import app.common.util.LogUtils2;
import app.common.util.ToastUtil;
import app.res3.ResourceIds;
import app.updater.AppUpdater;
import app.updater.core.callback.DownloadListener2;
import app.updater.core.callback.InstallCallback;
import app.updater.core.callback.UpdateStepListener;
import app.value.IntHolder;

public class AppUpdateManager {

    public AppUpdateManager() {

    }

    /**
     * Creates the instance when the holder class loads; the public static field can also be
     * reassigned from outside.
     */
    public static class InstanceHolder {
        public static AppUpdateManager instance = new AppUpdateManager();
        public static AppUpdateManager getInstance() {
            return instance;
        }
    }

    public static AppUpdateManager getInstance() {
        return AppUpdateManager.InstanceHolder.getInstance();
    }

    public boolean manualCheck;

    /**
     * Automatic check: passing false suppresses the "already latest version" toast in onSuccess.
     */
    public void checkUpdate() {
        startCheck(false);
    }

    public void startCheck(final boolean manualCheck) {
        AppUpdater appUpdater = AppUpdater.getInstance();
        appUpdater.setDialogBuilder(new AppUpdateDialogStyle());
        appUpdater.setIconRes(ResourceIds.ic_launcher_round);
        appUpdater.setSubtitle("升级新版本");
        // Downloads go to the app's internal files directory, which needs no storage permission.
        appUpdater.setDir(GlobalConfig.getApplication().getFilesDir().toString());
        appUpdater.setInstallCallback(new InstallCallback() {
            @Override
            public void onFail(Exception e) {
                LogUtils2.log("maia", "检测升级组件失败");

            }

            @Override
            public void onStart() {
                LogUtils2.log("maia", "开始检测升级组件");

            }

            @Override
            public void onSuccess(boolean b) {
                LogUtils2.log("maia", "检测升级组件成功");
                // manualCheck here is the final parameter captured by this anonymous class, not
                // the field of the same name. So the toast shows only for a manual check when b is
                // false, with the current version name in the message.
                if (manualCheck && !b)
                    ToastUtil.showToast("当前版本为 " + AppUtils.getVersionName(GlobalConfig.getApplication()) + " ，已经是最新版本！");
            }
        });
        appUpdater.setStepListener(new UpdateStepListener() {
            @Override
            public void onPrepare() {
                // Sets the outer instance's field, not the captured parameter.
                AppUpdateManager.this.manualCheck = true;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                // A cancelled update posts an IntHolder(10) on the default EventBus for any
                // subscriber of that type.
                org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(10));
            }
        });

        appUpdater.setDownloadListener(new DownloadListener2() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress, int total) {

            }

            // Download failure is the only download event reported to the user; start, progress
            // and success do nothing.
            @Override
            public void onFail(Exception e) {
                ToastUtil.showToast("下载失败");
            }

            @Override
            public void onSuccess(File file) {

            }

        });
        appUpdater.checkUpdate();


    }

}
