/*
 * Full-screen preview of one video file with an optional watermark. start() packs the path and
 * watermark settings into the Intent, onCreate reads them back and configures the player manager,
 * and initViews binds the player, queues playback and applies the watermark. Pause, resume and
 * destroy are forwarded to the manager. Both the back key and the back button route through
 * onBackPressed, which lets the screen close only when the manager agrees. NBS tracing calls
 * bracket each lifecycle callback around the super call.
 */
package com.calsalia.app.maia.videokit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calsalia.app.maia.videokit.libvideo.video.MaiaVideoPlayer;
import com.calsalia.app.maia.videokit.libvideo.video.player.base.BaseVideoPlayer;
import com.calsalia.app.maia.videokit.libvideo.video.player.manager.VideoPlayerManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 视频预览
 *
 */
@NBSInstrumented
public class MaiaVideoPreviewActivity extends AppCompatActivity {

    public NBSTraceUnit _nbs_trace;
    private MaiaVideoPlayer videoPlayer;
    private VideoPlayerManager mVideoPlayerManager;
    private String videoFilePath;
    private String watermarkText;
    private String watermarkColor;

    /**
     * Marks the player as working before starting it with the path read from the Intent; runs from
     * the post in initViews, after onCreate has finished configuring the manager.
     */
    private void playVideo() {
        videoPlayer.setPlayerWorking(true);
        videoPlayer.startPlayVideo(videoFilePath, "");
    }

    private void initViews() {
        // The player must exist in the layout; every later call here and in onDestroy goes through
        // this reference.
        videoPlayer = findViewById(R.id.video_player);
        //视图就绪后开始播放
        videoPlayer.post(() -> playVideo());
        findViewById(R.id.maia_videokit_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The watermark is applied only for non-empty text; the color string is passed as
        // received, including null when the caller gave none.
        if (!TextUtils.isEmpty(watermarkText)) {
            videoPlayer.setWatermark(watermarkText, watermarkColor);
        }
    }

    /**
     * Entry point for opening the preview; callers pass the video path plus watermark text and
     * color, either of which may be empty.
     */
    public static void start(Context context, String videoPath, String watermarkText, String watermarkColor) {
        Intent intent = new Intent(context, MaiaVideoPreviewActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as an Application or Service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // All three extras are added only for a non-empty path, so with an empty path the
        // watermark arguments are dropped too, and onCreate reads nulls for all of them.
        if (!TextUtils.isEmpty(videoPath)) {
            intent.putExtra("videoPath", videoPath);
            intent.putExtra("watermarkText", watermarkText);
            intent.putExtra("watermarkColor", watermarkColor);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The manager decides whether back should close the screen; when isBackPressed() returns
        // false the press is swallowed.
        if (mVideoPlayerManager.isBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maia_videokit_activity_video_preview);

        // These three fields must be filled before initViews, which plays videoFilePath and checks
        // watermarkText.
        videoFilePath = getIntent().getStringExtra("videoPath");
        watermarkText = getIntent().getStringExtra("watermarkText");
        watermarkColor = getIntent().getStringExtra("watermarkColor");
        // The manager is reset and configured here, before initViews posts playback, so the
        // options are in place when playVideo runs: mobile network allowed, no continued playback,
        // no looping.
        mVideoPlayerManager = VideoPlayerManager.getInstance();
        mVideoPlayerManager.onReset();
        mVideoPlayerManager.setMobileWorkEnable(true);
        mVideoPlayerManager.setContinuePlay(false);
        mVideoPlayerManager.setVideoDisplayType(-1);
        mVideoPlayerManager.setLoop(false);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is torn down first, then the player; clearing the field keeps a second
        // onDestroy pass from touching the released player.
        mVideoPlayerManager.onDestroy();
        BaseVideoPlayer player = this.videoPlayer;
        if (player != null) {
            player.onDestroy();
            videoPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is handled, so holding the key does not repeat the back
        // action; returning true consumes it so super does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The manager is paused after super; onResume below resumes it.
        mVideoPlayerManager.onPause();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        mVideoPlayerManager.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
