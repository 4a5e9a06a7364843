/*
 * Shows one file passed by intent extras: its name, an icon and a button to open it with another
 * app. When the path passes DownloadHelper.isHttpUrl, the screen uses a cached download task if
 * there is one, and otherwise queues a download and shows its progress. Once a task is ready,
 * showPreviewOrButton swaps the progress view for the button. For a non-GIF image it opens the
 * image preview and finishes this screen instead. Other paths are opened directly as files.
 */
package com.calsalia.wii.workbench.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calsalia.wii.core.base.BaseActivity;
import com.calsalia.wii.lib_view.CircularProgressView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;

import app.common.util.FileUtil;
import app.common.util.LogUtils2;
import app.common.util.ToastUtil;
import app.transfer.DownloadHelper;
import app.transfer.DownloadManager;
import app.transfer.DownloadTask;
import app.transfer.TaskManager;
import app.workbench.res.DrawableIds;
import app.workbench.res.LayoutIds;
import app.workbench.res.ViewIds;
import app.workbench.image.PreviewHelper;

/**
 * @Description: 文件预览界面
 */
@NBSInstrumented
public class FilePreviewActivity extends BaseActivity {
  public static final String KEY_PATH = "key_path";
  public static final String KEY_FILE_NAME = "key_file_name";
  public NBSTraceUnit _nbs_trace;

  @BindView(ViewIds.btnOpenByOtherApp) public Button btnOpenByOtherApp;
  @BindView(ViewIds.tvName) public TextView tvName;
  @BindView(ViewIds.ivIcon) public ImageView ivIcon;
  @BindView(ViewIds.titleText) public TextView tvTitle;
  @BindView(ViewIds.circularProgressView) public CircularProgressView circularProgressView;
  @BindView(ViewIds.titleLine) public View titleLine;

  /**
   * Path from KEY_PATH; a null value closes the screen at once.
   */
  public String filePath;
  /**
   * Optional display text from KEY_FILE_NAME, which overrides the name shown in tvName.
   */
  public String fileName;
  /**
   * Task for the file once it is cached or finished downloading; null before that.
   */
  public DownloadTask fileInfo;
  /**
   * Holds the result of DownloadHelper.isHttpUrl(filePath), so true selects the cache and download
   * route.
   */
  public boolean isLocalFile;

  @Override
  public int getLayoutId() {
    return LayoutIds.activityFilePreview;
  }

  @Override
  public void initData() {
    super.initData();
    showDefaultToast();
    tvTitle.setText("");
    titleLine.setVisibility(View.GONE);

    Intent intent = getIntent();
    filePath = intent.getStringExtra(KEY_PATH);
    fileName = intent.getStringExtra(KEY_FILE_NAME);
    // Without a path there is nothing to show, so the screen closes after the toast.
    if (filePath == null) {
      ToastUtil.showToast("path is null");
      finish();
      return;
    }

    isLocalFile = DownloadHelper.isHttpUrl(filePath);
    if (isLocalFile) {
      showLoading();
      loadFileInfo(filePath);
    } else {
      showPreviewOrButton();
    }
    // This runs once, right after either branch. A cached task has already set fileInfo, so the
    // cache name is used. A queued download leaves fileInfo null here, so the name comes from the
    // path.
    showFileName();
  }

  public final void loadFileInfo(String path) {
    // A non-null task from buildTask counts as already available and skips the download.
    final DownloadTask cache = DownloadManager.buildTask(path);
    if (cache != null) {
      LogUtils2.log("================ 缓存 ： " + cache);
      onFileInfoReady(cache);
      return;
    }

    final TaskManager<DownloadTask> downloadManager = DownloadManager.getDefault();
    // The observer gets the tasks the default manager emits and sends them to onDownloadProgress
    // while this activity's lifecycle allows.
    downloadManager.getObservable().observe(this, this::onDownloadProgress);

    downloadManager.enqueueTask(new DownloadTask(path));
  }

  public final String getDisplayName() {
    String name;
    if (fileInfo != null) {
      name = fileInfo.getCacheName();
    } else {
      name = FileUtil.getFileName(filePath);
    }

    // The "**" fallback keeps showFileName's endsWith call working when no name can be found.
    if (name == null) {
      name = "**";
    }

    return name;
  }

  @OnClick
  public void onBackClick() {
    finish();
  }

  @OnClick
  public void onOpenClick() {
    // On the download route nothing opens until fileInfo is set. A Uri is used first, and the
    // task's file name is used when there is no Uri.
    if (isLocalFile) {
      if (fileInfo != null) {
        Uri uri = fileInfo.getUri();
        if (uri != null) {
          FileUtil.openUri(this, uri);
        } else {
          String aboluteName = fileInfo.getFileName();
          if (aboluteName != null) {
            FileUtil.openFile(this, new File(aboluteName));
          }
        }
      }
    } else {
      FileUtil.openFile(this, new File(filePath));
    }
  }

  public final void onFileInfoReady(DownloadTask info) {
    fileInfo = info;
    showPreviewOrButton();
  }

  public final void showLoading() {
    circularProgressView.setVisibility(View.VISIBLE);
    btnOpenByOtherApp.setVisibility(View.GONE);
  }

  public final void showFileName() {
    final String name = getDisplayName();
    // The icon always follows getDisplayName even when the fileName extra is shown. For example,
    // "report.zip" gets the zip icon.
    if (name.endsWith(".zip")) {
      ivIcon.setImageResource(DrawableIds.iconZip);
    } else {
      ivIcon.setImageResource(DrawableIds.iconFile);
    }

    if (fileName == null) {
      tvName.setText(name);
    } else {
      tvName.setText(fileName);
    }
  }

  public final void showPreviewOrButton() {
    circularProgressView.setVisibility(View.GONE);
    btnOpenByOtherApp.setVisibility(View.VISIBLE);

    if (isLocalFile) {
      // Non-GIF images skip the button screen. The icon's on-screen bounds are passed to the
      // preview, which opens the downloaded file, or the original path if there is none. Then this
      // activity finishes.
      if (fileInfo.isImage() && !FileUtil.isGifFile(fileInfo.getUrl())) {
        Rect rect = new Rect();
        ivIcon.getGlobalVisibleRect(rect);
        String localFile = fileInfo.getFileName();
        PreviewHelper.previewImageWithRect(this, localFile == null ? filePath : localFile, rect);
        finish();
      }
    }
  }

  public final void onDownloadProgress(DownloadTask task) {
    // A completed task becomes fileInfo and ends loading; any other task only updates the progress
    // view.
    if (task.isCompleted()) {
      onFileInfoReady(task);
    } else {
      circularProgressView.setProgress(task.getProgress());
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    NBSTraceEngine.startTracing(getClass().getName());
    super.onCreate(bundle);
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  public void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override
  public void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  public void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
    super.onStop();
  }
}
