/*
 * Keeps at most one MediaPlayer per handler. Every play or stop releases the current player first,
 * so a new play cuts off the old sound. Preparation is asynchronous. The success reply comes from
 * the prepared listener, and failures come from the error listener or a synchronous exception. The
 * player also releases itself on completion. The web view is held weakly, so replies after the
 * page is gone receive a null view.
 */
package com.calsalia.app.maia.webkit.handler;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;

/**
 * JS handler "audio": /play?url plays an audio file (a web URL or an iceassets:/ path) and
 * answers the callback when playback starts (or 2000 when it cannot); /stop stops it.
 */
public class AudioHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "audio";
    private static final String PLAY = "/play";
    private static final String STOP = "/stop";

    private final WeakReference<IMaiaWebView> webViewReference;
    private final String appKey;
    private MediaPlayer player;

    public AudioHandler(IMaiaWebView webView, String appKey) {
        this.webViewReference = new WeakReference<>(webView);
        this.appKey = appKey;
    }

    @Override
    public boolean handler(final Message message) {
        String path = message.getPath();
        // Stop replies success with code 0 even when nothing is playing.
        if (STOP.equals(path)) {
            release();
            BridgeUtil.jsCallBack(webViewReference.get(), message, 0, "成功", message.isInvokeFromQuickJs());
            return true;
        }
        // Paths other than /play and /stop return false, leaving the message unhandled.
        if (!PLAY.equals(path)) {
            return false;
        }
        String url = message.getQueryMap() == null ? null : message.getQueryMap().get("url");
        // A missing query map or an empty url answers code 1000 and still counts as handled.
        if (TextUtils.isEmpty(url)) {
            BridgeUtil.jsCallBack(webViewReference.get(), message, 1000, "url传参非法", message.isInvokeFromQuickJs());
            return true;
        }
        release();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        try {
            // setDataSource can throw for a bad path or URL. That lands in the catch below and
            // answers 2000.
            player.setDataSource(BridgeUtil.getFilePathWithoutScheme(url));
            player.setOnPreparedListener(mp -> {
                mp.start();
                BridgeUtil.jsCallBack(webViewReference.get(), message, 0, "成功", message.isInvokeFromQuickJs());
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            player.setOnErrorListener((mp, what, extra) -> {
                release();
                BridgeUtil.jsCallBack(webViewReference.get(), message, 2000, "播放失败", message.isInvokeFromQuickJs());
                return true;
            });
            // Releasing on completion frees the player. A later stop then finds null and only
            // replies.
            player.setOnCompletionListener(mp -> release());
            player.prepareAsync();
        } catch (Exception e) {
            release();
            BridgeUtil.jsCallBack(webViewReference.get(), message, 2000, "播放失败", message.isInvokeFromQuickJs());
        }
        return true;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
