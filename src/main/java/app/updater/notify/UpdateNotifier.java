/*
 * Base for receivers of download lifecycle events. attach stores the context and config in public
 * fields for subclasses, and then the download code calls onStart, onProgress with byte counts,
 * and onSucceed or onFailed.
 */
package app.updater.notify;

import android.content.Context;

import com.calsalia.app.appupdater.AppUpdateConfig;

import java.io.File;

/**
 * 升级提示
 */
public abstract class UpdateNotifier {

    public Context context;
    public AppUpdateConfig config;

    public void attach(Context context, AppUpdateConfig config){
        this.context = context;
        this.config = config;
    }

    /**
     * 下载开始时
     */
    public abstract void onStart();

    /**
     * 下载过程中
     *
     * @param progress 当前下载的字节数
     * @param total    总的字节数
     */
    public abstract void onProgress(int progress, int total);

    /**
     * 下载成功
     */
    public abstract void onSucceed(File file);

    /**
     * 下载失败
     */
    public abstract void onFailed();
}
