/*
 * Starts an update download through the app's HTTP service and passes its callbacks to both the
 * UpdateManager listener and an UpdateNotifier. A synchronized map of running request tags rejects
 * a second start for a tag still in progress, and the tag is released on failure, cancel or
 * success. Before downloading, a leftover file is deleted if it came from a different checksum or
 * URL. Progress events are moved to the main thread and thinned out before they reach the listener
 * and notifier.
 */
package app.updater.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.calsalia.app.appupdater.AppUpdateConfig;
import com.calsalia.app.appupdater.AppUpdateRequestType;
import com.calsalia.app.appupdater.sharp.SharpHelper;
import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.common.http.HttpOpt;
import com.calsalia.app.maia.base.common.http.HttpResponse;
import com.calsalia.app.maia.base.common.http.ProgressEvent;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.CommonUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;

import java.io.File;
import java.util.Map;

import app.updater.core.manager.UpdateManager;
import app.updater.notify.UpdateNotifier;

public class DownloadTask implements Downloader {

    /**
     * Time of the last accepted progress event; updates closer than 200 ms to it are dropped.
     */
    public long lastUpdateTime;

    /**
     * Last forwarded progress value. It starts at -1 so the first event always differs.
     */
    public int lastProgress = -1;

    /**
     * Replaced on each start, so callbacks of an earlier download reach the notifier of the latest
     * one.
     */
    public UpdateNotifier notifier;

    /**
     * Maps request tag to URL for downloads in flight. It is checked and filled while synchronized
     * on this instance.
     */
    public Map<String, String> runningTasks = new ArrayMap<>();

    /**
     * Remembers the checksum and URL of the last download across launches, for deleteStaleFile.
     */
    public SharedPreferences prefs = GlobalConfig.getApplication().getSharedPreferences("PREFS_UPGRADE_MD5_CHECKSUM", Context.MODE_PRIVATE);

    @Override
    public void start(Context context, final AppUpdateConfig config) {
        // Checks and inserts under one lock, so two simultaneous starts with the same tag cannot
        // both pass.
        synchronized (this) {
            if (runningTasks.containsKey(config.getRequestTag())) {
                LogUtils.i("重复下载|忽略|" + config.getUrl());
                SharpHelper.appRepeatDown(config.getUrl());
                return;
            } else {
                runningTasks.put(config.getRequestTag(), config.getUrl());
            }
        }
        final File targetFile = new File(config.getPath(), config.getFilename());

        // Must run before the download, so a mismatched old file is not kept.
        deleteStaleFile(targetFile, config);

        // Attached with this config, so its settings match the download being started.
        notifier = UpdateManager.getInstance().getInstallHandler();
        notifier.attach(context, config);

        //下载
        HttpOpt opt = HttpOpt.createUnbind();
        opt.showLoading = false;
        if(config.isBreakpointDown()) {
            opt.isBreakpointDown = true;
        }else{
            opt.isBreakpointDown = false;
        }
        RouteProvider.getInstance().getService(HttpService.class).download(config.getUrl(), buildHeaders(config), targetFile, new HttpResponse<File>() {
            @Override
            public void onFailed(Exception e) {
                super.onFailed(e);
                runningTasks.remove(config.getRequestTag());
                if (UpdateManager.getInstance().getListener() != null) {
                    UpdateManager.getInstance().getListener().onFail(e);
                }
                if (notifier != null) {
                    notifier.onFailed();
                }
            }

            @Override
            public void onCancel(String dismissInfo) {
                super.onCancel(dismissInfo);
                runningTasks.remove(config.getRequestTag());
            }

            @Override
            public void onProgress(final ProgressEvent event) {
                MainThreadPostUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        long curTime = System.currentTimeMillis();

                        // Drops events that arrive within 200 ms of the last accepted one. For
                        // example, with the last at 1000, an event at 1150 is dropped and one at
                        // 1250 passes. The time is updated before the value check, so an unchanged
                        // value still restarts the 200 ms window.
                        if ((lastUpdateTime + 200) < curTime) {
                            lastUpdateTime = curTime;

                            int progress = event.progress;

                            if (progress != lastProgress) {
                                lastProgress = progress;

                                if (UpdateManager.getInstance().getListener() != null) {
                                    UpdateManager.getInstance().getListener().onProgress(event.has, event.total);
                                }
                                if (notifier != null) {
                                    notifier.onProgress(event.has, event.total);
                                }
                            }
                        }
                    }
                });

            }

            @Override
            public void onSucceed(File file) {
                runningTasks.remove(config.getRequestTag());
                if (UpdateManager.getInstance().getListener() != null) {
                    UpdateManager.getInstance().getListener().onSuccess(file);
                }
                if (notifier != null) {
                    notifier.onSucceed(file);
                }
            }

            @Override
            public void onStart(io.reactivex.disposables.Disposable disposable) {
                super.onStart(disposable);
                if (UpdateManager.getInstance().getListener() != null) {
                    UpdateManager.getInstance().getListener().onStart();
                }
                if (notifier != null) {
                    notifier.onStart();
                }

                SharpHelper.appUpdaterDownStart(config.getUrl(), config.getPath(), config.getFilename());
            }
        }, opt);
    }

    /**
     * executeMillis is passed as is to build the common parameter map. The API key and request tag
     * are added only when an API key is set; otherwise, only the common parameters are sent.
     */
    public final Map<String, Object> buildHeaders(AppUpdateConfig config) {
        String executeMillis = "1.2.0.3";
        Map<String, Object> headers = CommonUtils.commonModuleParamsMap(executeMillis);
        if (!TextUtils.isEmpty(AppUpdateRequestType.get().getApiKey())) {
            headers.put("X-Gaia-Api-Key", AppUpdateRequestType.get().getApiKey());
            headers.put("request_tag", config.getRequestTag());
        }
        return headers;
    }

    public final void deleteStaleFile(File targetFile, final AppUpdateConfig config) {
        // Only an existing, non-empty file is checked. When the config carries an MD5, it is
        // compared with the stored one; otherwise, the URL is compared with the stored URL. A
        // mismatch deletes the file: for example, a stored checksum that differs from the new one
        // removes the old file, while an equal one keeps it.
        if (targetFile.exists() && targetFile.length() > 0) {
            if (!TextUtils.isEmpty(config.getMd5())) {
                String lastMd5CheckSum = config.getMd5();
                if (!TextUtils.equals(lastMd5CheckSum, prefs.getString("LAST_MD5_CHECKSUM", ""))) {
                    try {
                        targetFile.delete();
                    } catch (Exception e) {
                    }
                }
            } else {
                String lastDownloadUrl = config.getUrl();
                if (!TextUtils.equals(lastDownloadUrl, prefs.getString("LAST_DOWNLOAD_URL", ""))) {
                    try {
                        targetFile.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Stored after the check whatever its result, so the next download compares against this
        // one.
        prefs.edit().putString("LAST_MD5_CHECKSUM", config.getMd5()).apply();
        prefs.edit().putString("LAST_DOWNLOAD_URL", config.getUrl()).apply();
    }
}
