/*
 * Provider contract for speech-to-text. enableIFlyAudio takes the Application;
 * startTextRecognition takes no save directory, while the startRecordAndTextRecognition overloads
 * can take one. All of them report through AudioIFlyCallback's start, end, submit, cancel and
 * error methods.
 */
package com.calsalia.app.maia.base.biz.service;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 讯飞语音转文字，经 ARouter 查找
 */
public interface IFlyService extends IProvider {

    void enableIFlyAudio(Application application);

    void startTextRecognition(FragmentActivity activity, AudioIFlyCallback callback);

    void startRecordAndTextRecognition(FragmentActivity activity, AudioIFlyCallback callback);

    void startRecordAndTextRecognition(FragmentActivity activity, String targetSaveDirectory, AudioIFlyCallback callback);

    interface AudioIFlyCallback {
        void onAudioStart();

        void onAudioEnd(String path);

        void onSubmit(String text);

        void onCancel();

        void onError(int errorCode, String errorMsg);
    }
}
