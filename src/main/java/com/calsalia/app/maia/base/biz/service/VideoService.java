/*
 * An ARouter provider for video. It records video to a path with a time limit, takes a run of
 * photos into given Uris up to a count, plays a video with a text watermark, and compresses a file
 * toward a size in megabytes. Each call answers through its own callback interface, and each
 * interface has an onFailPermission case.
 */
package com.calsalia.app.maia.base.biz.service;

import android.net.Uri;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * 视频服务: record, continuous photos, playback and compression
 */
public interface VideoService extends IProvider {

    /**
     * maxSizeMB is the target size in megabytes; progress arrives through onProgress between
     * onStart and the final result.
     */
    void compressVideo(String filePath, int maxSizeMB, MaiaVideoCompressCallback callback);

    /**
     * The short form takes only the record time; the long form also takes a save path and an
     * editable flag.
     */
    void openVideoRecording(int recordTime, MaiaVideoRecordingCallback callback);

    void openVideoRecording(String recordSavePath, int recordTime, boolean isEditable, MaiaVideoRecordingCallback callback);

    /**
     * uriList gives where the photos go, and countLimit caps how many are taken; the chosen Uris
     * return through onSuccess.
     */
    void openCameraContinuously(List<Uri> uriList, int countLimit, MaiaCameraContinuouslyCallback callback);

    /**
     * The watermark color is passed as a string.
     */
    void openVideoPlayback(String videoPath, String watermarkText, String watermarkColor, MaiaVideoPlaybackCallback callback);

    interface MaiaVideoRecordingCallback {
        void onSuccess(String videoPath, String thumbnailPath);

        void onCancel();

        void onFail(int errorCode, String errorMessage);

        void onFailPermission();
    }

    interface MaiaVideoCompressCallback {
        void onStart();

        /**
         * Reports both a count and a percent as floats.
         */
        void onProgress(float compressCount, float percent);

        void onSuccess(String filePath);

        void onFail(int errorCode, String errorMessage);

        /**
         * A separate failure case from onFail, for a compress source file that is not found.
         */
        void onFailFileNoFind();

        void onFailPermission();
    }

    interface MaiaCameraContinuouslyCallback {
        void onSuccess(List<Uri> uris);

        void onFailPermission();
    }

    interface MaiaVideoPlaybackCallback {
        void onSuccess();

        void onFailPermission();
    }
}
