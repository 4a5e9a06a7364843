/*
 * Starts video recording, continuous photo capture, playback and size-limited compression screens.
 * Recording and compression first check runtime permissions against the application. On API 23 and
 * above, if any permission is missing, they request them through RxPermissions on the top
 * FragmentActivity and go on only when every one is granted. Screens are started with the context
 * stored by init, so init must run first. Compression runs in passes: each pass writes a
 * compressed_ copy beside its input and recurses on it until the file fits the limit, a pass
 * fails, or a pass stops shrinking it.
 */
package com.calsalia.app.maia.videokit.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.VideoService;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.videokit.MaiaCamera2Activity;
import com.calsalia.app.maia.videokit.MaiaVideoCameraActivity;
import com.calsalia.app.maia.videokit.MaiaVideoPreviewActivity;
import com.calsalia.app.maia.videokit.compressor.VideoCompress;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;

@Route(path = "/maia_videokit/service/videokit")
public class VideoServiceImpl implements VideoService {
    /**
     * Set only by init and used to start every screen; it is null until init is called.
     */
    private Context mContext;
    /**
     * The storage pair is all that compression needs; PERMISSIONS adds camera and microphone for
     * recording.
     */
    private static final String[] PERMISSIONS_READ_WRITE = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };


    /**
     * True only if every entry of PERMISSIONS is granted to the application context; the loop
     * stops at the first one missing.
     */
    private static boolean checkPermissionAllGranted() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean checkPermissionReadAndWrite() {
        for (String permission : PERMISSIONS_READ_WRITE) {
            if (ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 压缩视频
     *
     * @param filePath              文件地址
     * @param MAX_VIDEO_BYTE_SIZE   最大文件大小(MB)
     * @param maiaVideoCompressCallback 回调
     */
    @Override

    public void compressVideo(final String filePath, final int MAX_VIDEO_BYTE_SIZE, final MaiaVideoCompressCallback maiaVideoCompressCallback) {
        final File file = new File(filePath);

        // A path that does not exist fails at once through onFailFileNoFind, before any activity
        // or permission check.
        if (!file.exists()) {
            maiaVideoCompressCallback.onFailFileNoFind();
            return;
        }
        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        // If the top activity is destroyed or is not a FragmentActivity, the method returns
        // without calling any callback.
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            if (activity instanceof FragmentActivity) {
                // Below API 23 permissions are granted at install, so the request is skipped and
                // compression starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissionReadAndWrite()) {
                    new RxPermissions((FragmentActivity) activity)
                            .request(PERMISSIONS_READ_WRITE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Throwable {
                                    // RxPermissions emits true only when all requested permissions
                                    // are granted; a denial reports onFailPermission and shows a
                                    // toast asking the user to enable the permission in settings.
                                    if (aBoolean) {
                                        // The int limit in MB widens to the long parameter, and
                                        // the pass count starts at 1.
                                        compressVideo(file, MAX_VIDEO_BYTE_SIZE, maiaVideoCompressCallback, 1);
                                    } else {
                                        maiaVideoCompressCallback.onFailPermission();
                                        MainThreadPostUtils.toast("请前往设置中开启权限");
                                    }
                                }
                            });
                } else {
                    compressVideo(file, MAX_VIDEO_BYTE_SIZE, maiaVideoCompressCallback, 1);
                }
            }
        }

    }

    @Override
    public void init(final Context context) {
        mContext = context;
    }

    @Override
    public void openVideoRecording(final int recordTime, final MaiaVideoRecordingCallback callback) {
        // Shortcut with an empty save path and editing disabled.
        openVideoRecording("", recordTime, false, callback);
    }

    @Override
    public void openVideoRecording(final String recordSavePath, final int recordTime, final boolean isEditable, final MaiaVideoRecordingCallback callback) {
        // A record time of 0 falls back to 15; any other value, including a negative one, passes
        // through unchanged.
        final int reallyRecordTime = recordTime == 0 ? 15 : recordTime;

        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            // Needs all four of PERMISSIONS, storage as well as camera and microphone, before the
            // recorder starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissionAllGranted()) {
                new RxPermissions((FragmentActivity) activity)
                        .request(PERMISSIONS)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Throwable {
                                if (aBoolean) {
                                    // Starts from mContext set by init, not from the top activity
                                    // used for the permission request.
                                    MaiaVideoCameraActivity.start(mContext, recordSavePath, reallyRecordTime, isEditable, callback);
                                } else {
                                    callback.onFailPermission();
                                    MainThreadPostUtils.toast("请前往设置中开启权限");
                                }
                            }
                        });
            } else {
                MaiaVideoCameraActivity.start(mContext, recordSavePath, reallyRecordTime, isEditable, callback);
            }
        }
    }

    @Override
    public void openCameraContinuously(final List<Uri> uriList, final int countLimit, final MaiaCameraContinuouslyCallback callback) {
        // The list is cast to ArrayList, so any other List implementation throws
        // ClassCastException here.
        MaiaCamera2Activity.start(mContext, (ArrayList<Uri>) uriList, countLimit, callback);
    }

    @Override
    public void openVideoPlayback(final String videoPath, final String watermarkText, final String watermarkColor, final MaiaVideoPlaybackCallback callback) {
        MaiaVideoPreviewActivity.start(mContext, videoPath, watermarkText, watermarkColor);
        // onSuccess fires as soon as the preview screen is started, not when playback ends.
        callback.onSuccess();

    }

    /**
     * One compression pass; compressCount is the 1-based pass number used in callbacks and
     * messages.
     */
    private void compressVideo(final File file, final long MAX_VIDEO_BYTE_SIZE, final MaiaVideoCompressCallback callback, final int compressCount) {
        // The limit is compared in kilobytes. For a limit of 10 the bound is 10240 KB, so a
        // 12,000,000-byte file (11718 KB after integer division) is compressed, while 10,000,000
        // bytes (9765 KB) is returned as is.
        if (file != null && file.length() / 1024 < MAX_VIDEO_BYTE_SIZE * 1024) {
            callback.onSuccess(file.getAbsolutePath());
            return;
        }
        // Output sits beside the input with a compressed_ prefix, so the second pass of video.mp4
        // writes compressed_compressed_video.mp4.
        final File compressedFile = new File(file.getParent() + File.separator + "compressed_" + file.getName());
        try {
            VideoCompress.compressVideoLow(file.getAbsolutePath(), compressedFile.getAbsolutePath(), new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    // onStart is reported once for the whole chain, on the first pass only.
                    if (compressCount == 1) {
                        callback.onStart();
                    }
                }

                @Override
                public void onFail() {
                    // Failure code 2, with a message that names the failed pass; no further pass
                    // runs after it.
                    callback.onFail(2, "第" + compressCount + "次压缩,出现失败");
                }

                @Override
                public void onProgress(float percent) {
                    // Progress carries the pass number so callers can tell which pass a percent
                    // belongs to.
                    callback.onProgress(compressCount, percent);
                }

                @Override
                public void onSuccess() {
                    // 压缩后的文件小于 1KB 时删除它并返回原文件
                    if (compressedFile != null && ((compressedFile.length()) < 1024 || compressedFile.length() >= file.length())) {
                        // Output under 1024 bytes, or no smaller than its input, is treated as
                        // unusable. It is deleted and the previous input is returned.
                        compressedFile.delete();
                        callback.onSuccess(file.getAbsolutePath());

                    } else {
                        //原视频在尚未压缩时无需删除
                        if (compressCount > 1) {
                            // From the second pass on, file is the previous pass's compressed_
                            // output, so only intermediate copies are deleted and the caller's
                            // original is kept.
                            file.delete();
                        }
                        // Recurses with the new file. This stops when the size is under the
                        // limit, a pass fails, or the output is under 1 KB or no smaller.
                        compressVideo(compressedFile, MAX_VIDEO_BYTE_SIZE, callback, compressCount + 1);

                    }
                }
            });
        } catch (Exception e) {
            // A synchronous exception from starting the compressor is logged and reported like an
            // asynchronous pass failure, with the same code and message.
            e.printStackTrace();
            callback.onFail(2, "第" + compressCount + "次压缩,出现失败");
            LogUtils.d("视频压缩,第" + compressCount + "次压缩,出现失败");
        }

    }
}
