/*
 * Contract for starting an update download from a config.
 */
package app.updater.task;

import android.content.Context;

import com.calsalia.app.appupdater.AppUpdateConfig;

public interface Downloader {

    /**
     * 开始下载
     */
    void start(Context context, AppUpdateConfig config);
}
