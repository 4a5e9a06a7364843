/*
 * Exposes a routed speech service that sets up the speech SDK from manifest meta-data and opens a
 * recording and recognition dialog on a host activity. The three public start methods all pass
 * into one private method with a save flag and a directory, where an empty string means the
 * default location. That method checks runtime permissions. It either builds the dialog at once,
 * or registers a watcher with AudioPermissionManager and opens the permission page, building the
 * dialog only if every permission is granted. The dialog's callback forwards each event to the
 * caller's AudioIFlyCallback.
 */
package com.calsalia.app.maia.ifly.service;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iflytek.cloud.SpeechUtility;
import com.calsalia.app.maia.base.biz.service.IFlyService;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.ifly.fragment.AudioTekDialogFragment;
import com.calsalia.app.maia.ifly.listener.AudioPermissionWatcher;
import com.calsalia.app.maia.ifly.manager.AudioPermissionManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

@Route(path = "/maia_ifly/service/ifly")
public class IFlyServiceImpl implements IFlyService {

    /**
     * Holds the dialog built by the latest start call; each call replaces it.
     */
    private DialogFragment mTekDialogFragment;

    /**
     * From TIRAMISU (API 33) on, only the microphone permission is checked; older versions also
     * need external storage read and write.
     */
    private static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.RECORD_AUDIO}
            : new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
    };

    @Override
    public void init(Context context) {

    }

    /**
     * Returns false at the first permission not granted, checking against the application context
     * from GlobalConfig rather than the calling activity.
     */
    private boolean checkPermissionAllGranted() {
        for (String permission : PERMISSIONS) {
            // 0 means the permission is granted
            if (ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), permission) != 0) {
                return false;
            }
        }
        return true;
    }

    private void initTekAudio(Application application) {
        // The cast value goes into string concatenation, so a missing key yields "appid=null".
        String appId = (String) AppUtils.readMetaData(application, "MAIA_AUDIO_IFLY_KEY");
        // Builds a comma-separated parameter list, for example appid=abc,engine_mode=msc when the
        // meta-data holds "abc".
        StringBuffer param = new StringBuffer();
        param.append("appid=" + appId);
        param.append(",");
        param.append("engine_mode=msc");

        SpeechUtility.createUtility(application, param.toString());
    }

    private void startTekRecordAfterGetPermissions(final FragmentActivity activity,
                                                   final AudioIFlyCallback callback,
                                                   final boolean isSaveAudioFile,
                                                   final String targetSaveDirectory) {
        // The anonymous callback turns dialog events into AudioIFlyCallback calls, and skips each
        // one when the caller passed a null callback.
        mTekDialogFragment = AudioTekDialogFragment.buildDialogFragment(new AudioTekDialogFragment.Callback() {
            // Stays null when onAudioEnd receives a null file, so the caller then gets a null
            // path. A later call with a null file reports the previous path again.
            public String audioFilePath = null;

            @Override
            public void onAudioStart() {
                if (callback != null) {
                    callback.onAudioStart();
                }
            }

            @Override
            public void onAudioEnd(File file) {
                if (file != null) {
                    audioFilePath = file.getAbsolutePath();
                }
                if (callback != null) {
                    callback.onAudioEnd(audioFilePath);
                }
            }

            // The dialog's onSummit event is passed on as the caller's onSubmit.
            @Override
            public void onSummit(String result) {
                if (callback != null) {
                    callback.onSubmit(result);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        }, isSaveAudioFile, targetSaveDirectory);

        // The dialog is added with an empty tag. commitAllowingStateLoss lets the commit go ahead
        // even after the activity has saved its state, though the transaction can then be lost on
        // restore.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(mTekDialogFragment, "");
        transaction.commitAllowingStateLoss();
    }

    /**
     * The only place that calls initTekAudio; init(Context) leaves the SDK untouched.
     */
    @Override
    public void enableIFlyAudio(Application application) {
        initTekAudio(application);
    }

    /**
     * Saves the recording to the default directory.
     */
    @Override
    public void startRecordAndTextRecognition(final FragmentActivity activity, final AudioIFlyCallback callback) {
        startRecordAndTextRecognition(activity, callback, true, "");
    }

    /**
     * Recognition only: no file is saved.
     */
    @Override
    public void startTextRecognition(final FragmentActivity activity, final AudioIFlyCallback callback) {
        startRecordAndTextRecognition(activity, callback, false, "");
    }

    /**
     * Same as the two-argument form but with a caller-chosen directory; note the argument order
     * differs from the private overload.
     */
    @Override
    public void startRecordAndTextRecognition(final FragmentActivity activity,
                                              final String targetSaveDirectory,
                                              final AudioIFlyCallback callback) {
        startRecordAndTextRecognition(activity, callback, true, targetSaveDirectory);
    }

    private void startRecordAndTextRecognition(final FragmentActivity activity,
                                               final AudioIFlyCallback callback,
                                               final boolean isSaveAudioFile,
                                               final String targetSaveDirectory) {
        // Before M, permissions are granted at install time, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissionAllGranted()) {
            // If permission is denied, only a toast appears; no callback method is invoked.
            AudioPermissionManager.getInstance().registerWatcher(new AudioPermissionWatcher() {
                @Override
                public void onGetPermissionsCompleted(boolean allGranted) {
                    if (allGranted) {
                        startTekRecordAfterGetPermissions(activity, callback, isSaveAudioFile, targetSaveDirectory);
                    } else {
                        MainThreadPostUtils.toast("请开启权限");
                    }
                }
            });
            // The watcher is registered before the page opens, so the permission result has
            // somewhere to go.
            AudioPermissionManager.getInstance().openPermissionPage(activity);
        } else {
            startTekRecordAfterGetPermissions(activity, callback, isSaveAudioFile, targetSaveDirectory);
        }
    }

}
