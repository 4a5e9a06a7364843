/*
 * Audio service that records through a dialog and can send the recording for speech-to-text.
 * startRecord first makes sure storage and microphone permissions are granted, going through the
 * permission page and a one-shot watcher if needed. It then adds a dialog fragment whose callback
 * owns an AudioRecorder and turns the dialog's start, end, submit, cancel and dismiss events into
 * calls on the caller's AudioRecordCallback. startRecordAndTextRecognition wraps that callback. A
 * successful submit is posted as Base64 WAV to the recognition server, with a loading dialog shown
 * until the request ends. Every outcome is reported through AudioRecognitionCallback.
 */
package com.calsalia.app.maia.audio.service;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.audio.env.AudioRequestType;
import com.calsalia.app.maia.audio.fragment.AudioDialogFragment;
import com.calsalia.app.maia.audio.listener.AudioPermissionWatcher;
import com.calsalia.app.maia.audio.manager.AudioPermissionManager;
import com.calsalia.app.maia.audio.model.AudioRecognitionModel;
import com.calsalia.app.maia.audio.recorder.AudioRecorder;
import com.calsalia.app.maia.audio.type.AudioRecognitionStatus;
import com.calsalia.app.maia.audio.type.AudioRecordStatus;
import com.calsalia.app.maia.audio.util.AudioDialogUtils;
import com.calsalia.app.maia.audio.util.AudioFileUtils;
import com.calsalia.app.maia.base.biz.service.AudioService;
import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.common.http.HttpResponse;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registered under this route path so callers reach the implementation through the route provider.
 */
@Route(path = "/maia_audio/service/audio")
public class AudioServiceImpl implements AudioService {

    /**
     * All three must be granted before recording starts; missing any one of them sends the user to
     * the permission page.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    private Dialog mTipsDialog;
    /**
     * Holds the latest recording dialog so stopRecord can dismiss it.
     */
    private DialogFragment mDialogFragment;

    @Override
    public void init(Context context) {

    }

    @Override
    public void startRecord(FragmentActivity activity, AudioRecordCallback callback) {
        startRecord(activity, null, callback);
    }

    @Override
    public void startRecord(FragmentActivity activity, final String targetSaveDirectory, final AudioRecordCallback recordCallback) {
        // Below Android M permissions are granted at install time, so recording starts straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissionAllGranted()) {
            AudioPermissionManager.getInstance().registerWatcher(new AudioPermissionWatcher() {
                @Override
                public void onGetPermissionsCompleted(boolean isAllGranted) {
                    if (isAllGranted) {
                        startRecordAfterGetPermissions(activity, targetSaveDirectory, recordCallback);
                    } else {
                        // Denial ends the flow with only a toast; the record callback gets no
                        // event.
                        MainThreadPostUtils.toast("请开启权限");
                    }
                }
            });
            AudioPermissionManager.getInstance().openPermissionPage(activity);
        } else {
            startRecordAfterGetPermissions(activity, targetSaveDirectory, recordCallback);
        }
    }

    private boolean checkPermissionAllGranted() {
        for (String permission : PERMISSIONS) {
            // Checked against the application context, so the result doesn't depend on the passed
            // activity.
            if (ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    private void startRecordAfterGetPermissions(final FragmentActivity activity, final String targetSaveDirectory, final AudioRecordCallback callback) {
        // The anonymous callback keeps the state of one dialog session: the current recorder, the
        // start time and the finished file path.
        mDialogFragment = AudioDialogFragment.buildDialogFragment(new AudioDialogFragment.Callback() {

            private AudioRecorder recorder;
            private long recorderStartTime;
            private String recorderFilePath;

            @Override
            public void onAudioStart() {
                // Each start gets a new recorder and a new target file, and the old path is
                // cleared so a later submit cannot send a file from an earlier take.
                recorder = new AudioRecorder.Builder().setWavFile(AudioFileUtils.getTargetSaveFile(targetSaveDirectory)).build();
                recorder.startRecord();

                recorderFilePath = null;
                recorderStartTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onAudioStart();
                }
            }

            @Override
            public void onAudioEnd() {
                AudioRecorder recorder = getRecorder();
                // Completion arrives later on the main thread; only then is recorderFilePath set,
                // and only if the file really exists.
                recorder.stopRecord(new AudioRecorder.OnRecordListener() {
                    @Override
                    public void onCompleted(File saveFile) {
                        if (FileUtils.isFileExist(saveFile)) {
                            recorderFilePath = saveFile.getAbsolutePath();
                        } else {
                            recorderFilePath = null;
                        }
                        if (callback != null) {
                            callback.onAudioEnd(recorderFilePath);
                        }
                    }
                });
                // This toast is shown every time onAudioEnd runs, not only when a time limit is
                // reached.
                MainThreadPostUtils.toast("录音已结束，单次录制仅支持60秒");
            }

            @Override
            public void onSummit() {
                // A file already finished by onAudioEnd is submitted directly; otherwise the
                // recording is stopped now and the result is judged below.
                if (FileUtils.isFileExist(recorderFilePath)) {
                    if (callback != null) {
                        callback.onSummit(recorderFilePath
                                , AudioRecordStatus.SUCCESS.getValue()
                                , AudioRecordStatus.SUCCESS.getMessage());
                    }
                } else {
                    getRecorder().stopRecord(new AudioRecorder.OnRecordListener() {
                        @Override
                        public void onCompleted(File saveFile) {
                            // Measured when completion arrives, so it includes the time spent
                            // writing the file. Example: submitting 700 ms after start gives cost
                            // < 1000, so the file is deleted and the result is too short. A
                            // recorder that was not recording passes null at once, which yields
                            // too short under 1 s and unknown error otherwise.
                            long cost = System.currentTimeMillis() - recorderStartTime;
                            if (cost < 1000) {
                                if (null != saveFile && saveFile.exists()) {
                                    saveFile.delete();
                                }
                                if (callback != null) {
                                    callback.onSummit(null
                                            , AudioRecordStatus.FAIL_WITH_TIME_TOO_SHORT.getValue()
                                            , AudioRecordStatus.FAIL_WITH_TIME_TOO_SHORT.getMessage());
                                }
                                return;
                            }

                            if (!FileUtils.isFileExist(saveFile)) {
                                if (callback != null) {
                                    callback.onSummit(null
                                            , AudioRecordStatus.FAIL_WITH_UNKNOWN_ERROR.getValue()
                                            , AudioRecordStatus.FAIL_WITH_UNKNOWN_ERROR.getMessage());
                                }
                                return;
                            }

                            if (callback != null) {
                                callback.onSummit(saveFile.getAbsolutePath()
                                        , AudioRecordStatus.SUCCESS.getValue()
                                        , AudioRecordStatus.SUCCESS.getMessage());
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                // Any file produced is deleted before the caller hears of the cancel; when nothing
                // was recording, saveFile is null and nothing is deleted.
                getRecorder().stopRecord(new AudioRecorder.OnRecordListener() {
                    @Override
                    public void onCompleted(File saveFile) {
                        if (null != saveFile && saveFile.exists()) {
                            saveFile.delete();
                        }
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
            }

            @Override
            public void dismiss() {
                // Stops without a listener, so no callback fires; clearing the field makes
                // getRecorder build a fresh recorder next time.
                if (recorder != null) {
                    recorder.stopRecord(null);
                    recorder = null;
                }
            }

            private AudioRecorder getRecorder() {
                // Lets end, submit and cancel work even if onAudioStart never ran; stopRecord on
                // such a recorder only calls back with null.
                if (recorder == null) {
                    recorder = new AudioRecorder.Builder().setWavFile(AudioFileUtils.getTargetSaveFile(targetSaveDirectory)).build();
                }
                return recorder;
            }
        });
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Added without a tag; stopRecord finds it later through mDialogFragment.
        transaction.add(mDialogFragment, "");
        transaction.commit();
    }

    @Override
    public void startRecordAndTextRecognition(FragmentActivity activity, String token, AudioRecordCallback recordCallback, AudioRecognitionCallback recognitionCallback) {
        startRecordAndTextRecognition(activity, token, null, recordCallback, recognitionCallback);
    }

    @Override
    public void startRecordAndTextRecognition(FragmentActivity activity, final String token, String targetSaveDirectory, final AudioRecordCallback recordCallback, final AudioRecognitionCallback recognitionCallback) {
        // Each record event is passed to recordCallback unchanged, and the submit and cancel
        // events are also mapped to recognition results.
        startRecord(activity, targetSaveDirectory, new AudioRecordCallback() {
            @Override
            public void onAudioStart() {
                if (recordCallback != null) {
                    recordCallback.onAudioStart();
                }
            }

            @Override
            public void onAudioEnd(String filePath) {
                if (recordCallback != null) {
                    recordCallback.onAudioEnd(filePath);
                }
            }

            @Override
            public void onSummit(String filePath, int statusCode, String message) {
                if (recordCallback != null) {
                    recordCallback.onSummit(filePath, statusCode, message);
                }

                // The two record failures map to the matching recognition failures; any other
                // status, in practice SUCCESS, starts recognition with the submitted path.
                if (statusCode == AudioRecordStatus.FAIL_WITH_TIME_TOO_SHORT.getValue()) {
                    if (recognitionCallback != null) {
                        recognitionCallback.onResult(null
                                , AudioRecognitionStatus.FAIL_WITH_TIME_TOO_SHORT.getValue()
                                , AudioRecognitionStatus.FAIL_WITH_TIME_TOO_SHORT.getMessage());
                    }
                } else if (statusCode == AudioRecordStatus.FAIL_WITH_UNKNOWN_ERROR.getValue()) {
                    if (recognitionCallback != null) {
                        recognitionCallback.onResult(null
                                , AudioRecognitionStatus.FAIL_WITH_UNKNOWN_ERROR.getValue()
                                , AudioRecognitionStatus.FAIL_WITH_UNKNOWN_ERROR.getMessage());
                    }
                } else {
                    startTextRecognition(activity, token, filePath, recognitionCallback);
                }
            }

            @Override
            public void onCancel() {
                if (recordCallback != null) {
                    recordCallback.onCancel();
                }

                if (recognitionCallback != null) {
                    recognitionCallback.onResult(null
                            , AudioRecognitionStatus.FAIL_WITH_CANCEL.getValue(),
                            AudioRecognitionStatus.FAIL_WITH_CANCEL.getMessage());
                }
            }
        });
    }

    private void startTextRecognition(final Activity activity, String token, String audioFilePath, final AudioRecognitionCallback recognitionCallback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("token", token);
        // Format and channel describe what AudioRecorder produces: 16-bit PCM at 8 kHz, one
        // channel.
        params.put("format", "L16/8K");
        params.put("encoding", "wav");
        // The whole file is read and Base64-encoded in memory here, before the request is sent.
        params.put("audio", FileUtils.file2Base64(new File(audioFilePath)));
        params.put("channel", 1);
        params.put("status", 1);
        RouteProvider.getInstance().getService(HttpService.class)
                .post(AudioRequestType.get().getAsrServerUri(), new LinkedHashMap<>(), params, new HttpResponse<AudioRecognitionModel>() {
                    @Override
                    public void onStart(Disposable disposable) {
                        showLoadingView(activity);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        dismissLoadingView();
                        if (recognitionCallback != null) {
                            // The request error text is folded into the failure message.
                            String message = AudioRecognitionStatus.FAIL_WITH_REQUEST_ERROR.getMessageWith(e.getMessage());
                            recognitionCallback.onResult(null, AudioRecognitionStatus.FAIL_WITH_REQUEST_ERROR.getValue(), message);
                        }
                    }

                    @Override
                    public void onSucceed(AudioRecognitionModel data) {
                        dismissLoadingView();
                        if (data == null) {
                            if (recognitionCallback != null) {
                                String message = AudioRecognitionStatus.FAIL_WITH_DATA_ERROR.getMessageWith("return data is Null");
                                recognitionCallback.onResult(null, AudioRecognitionStatus.FAIL_WITH_DATA_ERROR.getValue(), message);
                            }
                        } else {
                            // A non-zero code counts as a server-side failure and uses the
                            // server's message; with code 0 the text may still be null if the
                            // response has no data part.
                            if (data.getCode() != 0) {
                                if (recognitionCallback != null) {
                                    String message = AudioRecognitionStatus.FAIL_WITH_DATA_ERROR.getMessageWith(data.getMessage());
                                    recognitionCallback.onResult(null, AudioRecognitionStatus.FAIL_WITH_DATA_ERROR.getValue(), message);
                                }
                            } else {
                                if (recognitionCallback != null) {
                                    recognitionCallback.onResult(data.getText(), AudioRecognitionStatus.SUCCESS.getValue(), AudioRecognitionStatus.SUCCESS.getMessage());
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void stopRecord() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * Doesn't show on a destroyed activity. An existing dialog is hidden and then shown again
     * rather than replaced, because it is only rebuilt after dismissLoadingView nulls it.
     */
    private void showLoadingView(Activity activity) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        if (null != mTipsDialog) {
            mTipsDialog.dismiss();
        }

        if (null == mTipsDialog) {
            mTipsDialog = AudioDialogUtils.newTipsDialog(activity);
        }
        mTipsDialog.show();
    }

    private void dismissLoadingView() {
        if (null != mTipsDialog) {
            mTipsDialog.dismiss();
            // Clearing the reference lets the next loading view be built for whichever activity is
            // then passed in.
            mTipsDialog = null;
        }
    }
}
