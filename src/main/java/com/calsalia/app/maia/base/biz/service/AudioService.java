/*
 * Contract for recording audio and, optionally, sending it for server-side speech recognition.
 * Each start method takes the hosting FragmentActivity and callbacks. The overloads differ in
 * whether a save directory is given and whether a token and a recognition callback are added.
 * stopRecord ends the current recording.
 */
package com.calsalia.app.maia.base.biz.service;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 录音（WAV）与服务端语音识别，经 ARouter 查找
 */
public interface AudioService extends IProvider {

    void startRecord(FragmentActivity activity, AudioRecordCallback callback);

    void startRecord(FragmentActivity activity, String targetSaveDirectory, AudioRecordCallback recordCallback);

    void startRecordAndTextRecognition(FragmentActivity activity, String token, AudioRecordCallback recordCallback, AudioRecognitionCallback recognitionCallback);

    void startRecordAndTextRecognition(FragmentActivity activity, String token, String targetSaveDirectory, AudioRecordCallback recordCallback, AudioRecognitionCallback recognitionCallback);

    void stopRecord();

    interface AudioRecordCallback {
        void onAudioStart();

        void onAudioEnd(String filePath);

        /**
         * statusCode 取 AudioRecordStatus 的值
         */
        void onSummit(String filePath, int statusCode, String message);

        void onCancel();
    }

    /**
     * Only the recognition overloads take this callback, so recording-only callers never supply
     * it.
     */
    interface AudioRecognitionCallback {
        /**
         * text 为识别结果（失败时为 null），statusCode 取 AudioRecognitionStatus 的值
         */
        void onResult(String text, int statusCode, String message);
    }
}
