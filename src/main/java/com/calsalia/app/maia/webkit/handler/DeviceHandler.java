/*
 * Handles the "device" bridge calls from web content, where only "/audioOutput" is recognised.
 * handler checks the message, its query map and the weakly held web view, and returns false if any
 * is missing. It then turns the speakerphone on or off according to the mode query value. Finally
 * it calls the JavaScript callback named in the query with status 0 and no data.
 */
package com.calsalia.app.maia.webkit.handler;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class DeviceHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "device";

    /**
     * 设置音频输出模式
     */
    private static final String AUDIO_OUTPUT = "/audioOutput";

    private Context context;

    private AudioManager audioManager;

    /**
     * webView
     */
    private WeakReference<IMaiaWebView> webViewReference;

    /**
     * Message
     */
    private Message mMessage;

    /**
     * The context is used only to obtain the AudioManager on first use; the web view is held
     * weakly.
     */
    public DeviceHandler(Context context, IMaiaWebView webView) {
        this.context = context;
        this.webViewReference = new WeakReference<>(webView);
    }

    @Override
    public boolean handler(Message message) {
        if (message == null) {
            return false;
        }
        mMessage = message;
        Map<String, String> queryMap = message.getQueryMap();

        if (queryMap == null) {
            return false;
        }

        // A collected web view leaves the call unhandled, since there is nothing to reply to.
        final IMaiaWebView webView = webViewReference.get();
        if (webView == null) {
            return false;
        }

        final String path = message.getPath();
        Map<String, Object> responseData;

        switch (path) {
            case AUDIO_OUTPUT:
                String mode = queryMap.get("mode");
                // Only the exact string "1" enables the speakerphone; "0", any other value or a
                // missing mode turns it off.
                boolean enable = "1".equals(mode);
                setSpeakerphoneOn(enable);
                responseData = null;
                BridgeUtil.requestJsMethod(webView,
                        queryMap.get("callback"),
                        responseData,
                        0, "成功",
                        mMessage.isInvokeFromQuickJs());
                return true;
            default:
                return false;
        }
    }

    /**
     * The AudioManager is fetched once and cached in the field. Both branches switch to
     * MODE_IN_COMMUNICATION, except that before API 21 (Lollipop) the off branch uses
     * MODE_IN_CALL.
     */
    private void setSpeakerphoneOn(boolean enable) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (enable) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            audioManager.setSpeakerphoneOn(false);
        }
        // Sets the voice call stream to its own current volume with no flags, so the level stays
        // the same and no volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);
    }
}
