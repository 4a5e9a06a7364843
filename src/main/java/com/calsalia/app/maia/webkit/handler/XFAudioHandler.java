/*
 * Handles the "/recordToText" bridge path by recording speech and returning the recognised text to
 * the page. handler() finds the hosting FragmentActivity from the web view. startAudioRecord makes
 * sure the listed permissions are granted, requesting them through RxPermissions when needed.
 * startRecordAfterGetPermissions then looks up IFlyService through RouteProvider and starts
 * recognition. The recognition callbacks reply to the JS function named by "callback": 0 with the
 * text, 1000 when permission is refused, 1001 on cancel, and 2000 on error.
 */
package com.calsalia.app.maia.webkit.handler;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.IFlyService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.IBridgehandlerRefresh;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 讯飞语音识别
 */
public class XFAudioHandler implements IBridgehandler, IBridgehandlerRefresh {

    public static final String HANDLER_NAME = "XFAudio";

    /**
     * Held weakly so the handler does not keep the web view alive. Callbacks re-read it each time
     * they fire, so they may pass null once the view has been collected.
     */
    private WeakReference<IMaiaWebView> webViewReference;
    private String appKey;
    /**
     * Set when recording ends, and cleared again on cancel or error.
     */
    private String audioFilePath;
    /**
     * Holds the most recent message. Callbacks read its isInvokeFromQuickJs flag when they fire,
     * not when recording starts.
     */
    private Message mMessage;

    private static final String RECORD_TO_TEXT = "/recordToText";
    /**
     * All listed permissions must be granted before recording starts. From Android 13 the storage
     * permissions are no longer granted, so only the microphone is requested there.
     */
    private static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{ RECORD_AUDIO }
            : new String[]{ WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,RECORD_AUDIO };

    public XFAudioHandler(@NonNull IMaiaWebView webView, String appKey) {
        this.webViewReference = new WeakReference<>(webView);
        this.appKey = appKey;
    }

    /**
     * Checks against the application context and stops at the first permission that is not
     * granted.
     */
    private boolean checkPermissionAllGranted() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    private void startAudioRecord(FragmentActivity activity, Map<String, String> queryMap) {
        // Below Android 6 permissions are granted at install time, so recording starts at once
        // without a runtime request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermissionAllGranted()) {
            startRecordAfterGetPermissions(activity, queryMap);
        } else {
            // RxPermissions emits true only when every requested permission is granted. Any denial
            // sends code 1000 and recording never starts.
            new RxPermissions(activity)
                    .request(PERMISSIONS)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Throwable {
                            if (aBoolean){
                                startRecordAfterGetPermissions(activity,queryMap);
                            }else {
                                BridgeUtil.requestJsMethod(
                                        webViewReference.get(),
                                        queryMap.get("callback"),
                                        null,
                                        1000,
                                        "未开启麦克风权限",
                                        mMessage.isInvokeFromQuickJs()
                                );
                            }
                        }
                    });
        }

    }

    private void startRecordAfterGetPermissions(FragmentActivity activity, Map<String, String> queryMap) {
        // If no recognition service is registered, this only logs an error and returns, so the
        // page's callback is never answered.
        IFlyService flyService = RouteProvider.getInstance().getService(IFlyService.class);
        if (flyService == null) {
            LogUtils.e("Can not find \"com.calsalia.app.maia.ifly:maia-ifly: ${xxx}\" in your build.gradle");
            return;
        }
        flyService.startTextRecognition(activity, new IFlyService.AudioIFlyCallback() {
            @Override
            public void onSubmit(String text) {
                // The page receives {"data": {"text": ...}} with code 0.
                Map<String, Object> data = new HashMap<>();
                data.put("text", text);

                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("data", data);

                BridgeUtil.requestJsMethod(
                        webViewReference.get(),
                        queryMap.get("callback"),
                        resultMap,
                        0,
                        "成功",
                        mMessage.isInvokeFromQuickJs()
                );
            }

            @Override
            public void onAudioStart() {
            }

            @Override
            public void onAudioEnd(String path) {
                audioFilePath = path;
            }

            @Override
            public void onCancel() {
                audioFilePath = null;
                BridgeUtil.requestJsMethod(
                        webViewReference.get(),
                        queryMap.get("callback"),
                        null,
                        1001,
                        "已取消",
                        mMessage.isInvokeFromQuickJs()
                );
            }

            @Override
            public void onError(int errorCode, String errorDescription) {
                audioFilePath = null;
                // The message joins the code and description with a comma; for example, error 5
                // with "x" becomes "5,x".
                BridgeUtil.requestJsMethod(
                        webViewReference.get(),
                        queryMap.get("callback"),
                        null,
                        2000,
                        errorCode + "," + errorDescription,
                        mMessage.isInvokeFromQuickJs()
                );
            }
        });
    }

    @Override
    public void notifyDataSetChanged(String appKey) {
        // Replaces the stored key; nothing in this class reads it when starting recognition.
        this.appKey = appKey;
    }

    @Override
    public boolean handler(Message message) {
        if (message == null) return false;

        mMessage = message;

        Map<String, String> queryMap = message.getQueryMap();
        // Unlike the share handler, an empty query map is accepted here; only null is rejected.
        if (queryMap == null) return false;

        IMaiaWebView maiaWebView = this.webViewReference.get();
        if (maiaWebView == null) return false;

        // A FragmentActivity is required both for the RxPermissions request and for starting
        // recognition, so without one the message is refused.
        FragmentActivity activity = ActivityUtils.findActivity(maiaWebView.getWebView(), FragmentActivity.class);
        if (activity == null) return false;

        String path = message.getPath();
        switch (path) {
            case RECORD_TO_TEXT: //录音转文本
                startAudioRecord(activity, queryMap);
                break;
            default:
                // Unknown paths return false, whereas the share handler returns true for them.
                return false;
        }

        return true;
    }
}
