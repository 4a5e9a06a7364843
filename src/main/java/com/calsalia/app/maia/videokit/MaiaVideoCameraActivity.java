/*
 * Records a short clip with a Camera2 fragment, then plays it back in a preview fragment and hands
 * the file to the caller. The preview step can also overlay text stickers that VideoClipper burns
 * into the file. The static start() stores a callback and launches the screen, and onCreate reads
 * the extras, binds the views and adds both fragments. The video button toggles recording and a
 * Handler timer counts the seconds. When the recorder's stop listener delivers a path, the screen
 * switches to preview, where retake deletes the file and submit returns it. The callback, its
 * generation counter and the click debounce time are static, so every instance shares them.
 */
package com.calsalia.app.maia.videokit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calsalia.app.maia.base.biz.service.VideoService;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.ui.widget.statusbar.StatusBarColor;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.videokit.edit.VideoClipper;
import com.calsalia.app.maia.videokit.libvideo.camera2.Camera2VideoFragment;
import com.calsalia.app.maia.videokit.libvideo.video.player.base.IMediaPlayer;
import com.calsalia.app.maia.videokit.sticker.VideoStickerTextView;
import com.calsalia.app.maia.videokit.sticker.VideoText;
import com.calsalia.app.maia.videokit.sticker.VideoTextEditDialog;
import com.calsalia.app.maia.videokit.view.VideBottomEditView;
import com.calsalia.app.maia.videokit.view.VideBottomPreviewView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"MissingSuperCall", "ClickableViewAccessibility"})
@NBSInstrumented
public class MaiaVideoCameraActivity extends AppCompatActivity implements View.OnClickListener {

    // Overwritten by the "duration" extra in initIntent; the timer stops recording once curSeconds
    // passes it.
    private int MAX_SECONDS = 15;

    // Both request codes are only compared in onRequestPermissionsResult, where either one re-runs
    // initFragment.
    private static final int REQUEST_CAMERA_PERMISSION = 1497;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 1503;

    public NBSTraceUnit _nbs_trace;

    private ImageView previewCancelView;
    private TextView tvVideoTime;
    private RelativeLayout rlControlLayout;
    private ImageView cancelButton;
    private ImageView videoButton;
    //编辑
    private TextView tvRetake;
    private TextView tvSubmit;
    private ImageView tvEditText;
    private VideBottomEditView mVideBottomEditView;
    //编辑预览
    private VideBottomPreviewView mBottomPreviewView;
    // Container whose content is swapped between the edit bottom view and the preview bottom view;
    // each swap rebinds tvSubmit and tvEditText to the new view's children.
    private LinearLayout llRetakeSubmitLayout;

    // Holds the VideoStickerTextView overlays; they are collected when saving with edits and
    // removed on retake.
    private FrameLayout stickerLayout;
    private ViewGroup loadingView;


    // True from the moment onVideo starts a recording until stopRecorder runs.
    private boolean isRecording;
    // Seconds shown on the timer; stopRecorder resets it to 0 so the next recording counts from
    // zero again.
    private int curSeconds;

    private Handler mHandler = new Handler();
    // Self-reposting tick. With MAX_SECONDS 15 it shows 00:00, then one value per second up to
    // 00:15. It then sets curSeconds to 16 and reposts after only 400 ms, and that run stops the
    // recording, so a clip ends about 15.4 s after it starts. 75 seconds would show as 01:15.
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (curSeconds <= MAX_SECONDS) {
                String timeStr = String.format("%02d:%02d", curSeconds / 60, curSeconds % 60);
                tvVideoTime.setText(timeStr);
                curSeconds++;
                mHandler.postDelayed(this, (curSeconds <= MAX_SECONDS) ? 1000 : 400);
            } else {
                // false keeps the file, so the stop listener moves on to the preview.
                stopRecorder(false);
            }
        }
    };
    private MaiaVideoPreviewFragment mVideoPreviewFragment;
    private Camera2VideoFragment mVideoRecorderFragment;
    // Set only by the stop listener in stopRecorder; the preview, save, thumbnail and
    // retake-delete steps all read it.
    private String videoPath;
    private boolean isEditable;

    private String mSavePath;
    // Static, so it is shared by every instance; start() sets it, onSaveVideo clears it after
    // onSuccess, and onDestroy clears it only under the generation check.
    private static VideoService.MaiaVideoRecordingCallback mMaiaVideoRecordingCallback;
    // Counts start() calls; each screen keeps the value seen in onCreate.
    private static int sCallbackGeneration;
    private int mCallbackGeneration;


    // Tears the fragments down by calling onDestroy on them directly, then drops them. Both are
    // expected to be set because initFragment runs in onCreate.
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static callback so it does not hold the caller after this screen is gone,
        // unless a later start() has already set a callback for another screen.
        if (mCallbackGeneration == sCallbackGeneration) {
            mMaiaVideoRecordingCallback = null;
        }
        mVideoRecorderFragment.onDestroy();
        mVideoRecorderFragment = null;
        mVideoPreviewFragment.onDestroy();
        mVideoPreviewFragment = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // onCancel discards a recording in progress, tells the callback, and calls finish before the
    // default back handling runs.
    @Override
    public void onBackPressed() {
        onCancel();
        super.onBackPressed();
    }

    // Binds views, installs a fresh edit bottom view in the retake/submit container and routes
    // every button to onClick. It needs isEditable already read by initIntent.
    private void initViews() {
        previewCancelView = findViewById(R.id.iv_preview_back);
        tvVideoTime = findViewById(R.id.tv_video_time);
        rlControlLayout = findViewById(R.id.rl_video_control_layout);
        cancelButton = findViewById(R.id.cancel_button);
        videoButton = findViewById(R.id.video_button);
        stickerLayout = findViewById(R.id.camera_sticker_layout);
        loadingView = findViewById(R.id.id_loading_bar);

        llRetakeSubmitLayout = findViewById(R.id.rl_retake_submit);
        mVideBottomEditView = VideBottomEditView.newInstance(llRetakeSubmitLayout);
        llRetakeSubmitLayout.removeAllViews();
        llRetakeSubmitLayout.addView(mVideBottomEditView);
        tvRetake = mVideBottomEditView.getRetakeView();
        tvSubmit = mVideBottomEditView.getSubmitView();
        tvEditText = mVideBottomEditView.getEditView();


        previewCancelView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        tvRetake.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvEditText.setOnClickListener(this);
        // On any touch-down on the sticker area, every sticker drops its selection stroke.
        // Returning false leaves the event to the stickers and other handlers.
        stickerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int count = stickerLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = stickerLayout.getChildAt(i);
                        if (view instanceof VideoStickerTextView) {
                            VideoStickerTextView tv = (VideoStickerTextView) view;
                            tv.onStickerStrokeDismiss();
                        }
                    }
                }
                return false;
            }
        });

        // INVISIBLE rather than GONE keeps the button's space in the layout, and clicks are
        // disabled too when editing is off.
        tvEditText.setVisibility(isEditable ? View.VISIBLE : View.INVISIBLE);
        tvEditText.setClickable(isEditable);
    }

    // Keys match those written in start(). A missing duration keeps the current MAX_SECONDS (15 by
    // default), and a missing isEditable means no editing.
    private void initIntent() {
        MAX_SECONDS = getIntent().getIntExtra("duration", MAX_SECONDS);
        mSavePath = getIntent().getStringExtra("savePath");
        isEditable = getIntent().getBooleanExtra("isEditable", false);
    }

    // Adds the recorder and the preview to the same container and commits at once, so
    // showTargetFragment's getFragments sees both and hides the preview. A matching permission
    // result runs this again and adds new instances.
    private void initFragment() {
        mVideoRecorderFragment = Camera2VideoFragment.newInstance();
        mVideoRecorderFragment.setParentPath(mSavePath);
        mVideoPreviewFragment = new MaiaVideoPreviewFragment();
        mVideoPreviewFragment.stopPlayVideo();

        FragmentManager supportFM = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFM.beginTransaction();
        fragmentTransaction.add(R.id.camera_preview_layout, mVideoRecorderFragment);
        fragmentTransaction.add(R.id.camera_preview_layout, mVideoPreviewFragment);
        fragmentTransaction.commitNowAllowingStateLoss();
        showTargetFragment(mVideoRecorderFragment);
    }

    // Hides every fragment the manager holds except the target, compared by identity, and shows
    // the target. The immediate commit applies this before callers continue, as onReset does with
    // stopPlayVideo.
    private void showTargetFragment(Fragment fragment) {
        FragmentManager supportFM = getSupportFragmentManager();
        List<Fragment> fragments = supportFM.getFragments();
        FragmentTransaction fragmentTransaction = supportFM.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment frag = fragments.get(i);
            if (frag != fragment) {
                fragmentTransaction.hide(frag);
            }
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    // Same stroke clearing as the touch listener, but only while the sticker layout is visible.
    // onClick runs it before handling any button.
    private void stickerStrokeDismiss() {
        if (stickerLayout != null) {
            if (stickerLayout.getVisibility() == View.VISIBLE) {
                int count = stickerLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = stickerLayout.getChildAt(i);
                    if (view instanceof VideoStickerTextView) {
                        VideoStickerTextView tv = (VideoStickerTextView) view;
                        tv.onStickerStrokeDismiss();
                    }
                }
            }
        }

    }

    // Dispatches by view id. Retake and the preview back arrow both reset. The two submit ids
    // decide between returning the raw file and burning the stickers in first. The NBS enter/exit
    // calls bracket the whole handler.
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        stickerStrokeDismiss();
        int id = view.getId();
        if (id == R.id.cancel_button) {
            onCancel();
        } else if (id == R.id.video_button) {
            onVideo();
        } else if (id == R.id.tv_retake_video || id == R.id.iv_preview_back) {
            onReset();
        } else if (id == R.id.tv_submit_video_no_edit) {
            onSaveVideo();
        } else if (id == R.id.tv_submit_video) {
            onSaveVideoEdit();
        } else if (id == R.id.btn_edit) {
            onVideoEdit(view.getContext());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    // Opens the text dialog and hides the back arrow and bottom bar while it is up. On text it
    // adds a sticker, swaps the bottom bar to the preview view, and shows both controls again.
    private void onVideoEdit(Context context) {
        new VideoTextEditDialog(context, null, new VideoTextEditDialog.Callback() {
            @Override
            public void onText(VideoText videoText) {
                VideoStickerTextView stickerTextView = VideoStickerTextView.newInstance(stickerLayout);
                // Posted so that sizing and refresh happen after the sticker has been added to
                // stickerLayout further down in this callback.
                stickerTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The sticker is limited to the player's TextureView size, or to the
                        // screen size when the player has no texture view.
                        TextureView textureView = IMediaPlayer.getInstance().getTextureView();
                        if (textureView != null) {
                            stickerTextView.setMaxWidth(textureView.getWidth());
                            stickerTextView.setMaxHeight(textureView.getHeight());
                        } else {
                            stickerTextView.setMaxWidth(ScreenUtils.getScreenWidth());
                            stickerTextView.setMaxHeight(ScreenUtils.getScreenHeight());
                        }
                        stickerTextView.refresh(videoText);
                    }
                });

                stickerLayout.addView(stickerTextView);
                mBottomPreviewView = VideBottomPreviewView.newInstance(llRetakeSubmitLayout);
                llRetakeSubmitLayout.removeAllViews();
                llRetakeSubmitLayout.addView(mBottomPreviewView);
                tvSubmit = mBottomPreviewView.getSubmitView();
                tvEditText = mBottomPreviewView.getEditView();
                tvSubmit.setOnClickListener(MaiaVideoCameraActivity.this);
                tvEditText.setOnClickListener(MaiaVideoCameraActivity.this);
                llRetakeSubmitLayout.setVisibility(View.VISIBLE);
                previewCancelView.setVisibility(View.VISIBLE);
            }
        }).show();
        previewCancelView.setVisibility(View.GONE);
        llRetakeSubmitLayout.setVisibility(View.GONE);
    }

    // Burns the stickers into the recording. Example: /x/a.mp4 is copied to /x/temp/a.mp4, the
    // clipper reads the copy and writes /x/a.mp4 back in place. On finish the result is returned
    // and the temp directory deleted.
    private void onSaveVideoEdit() {
        loadingView.setVisibility(View.VISIBLE);

        File videoFile = new File(videoPath);
        File tempDir = new File(videoFile.getParentFile(), "temp");
        File tempVideoFile = new File(tempDir, videoFile.getName());

        // The copy gives the clipper an input separate from videoPath, which it rewrites as
        // output.
        FileUtils.copyFileToDirectory(videoFile, tempDir);
        VideoClipper videoClipper = new VideoClipper();
        videoClipper.setInputVideoPath(tempVideoFile.getAbsolutePath());
        videoClipper.setOutputVideoPath(videoPath);

        videoClipper.setOnVideoCutFinishListener(new VideoClipper.OnVideoCutFinishListener() {
            @Override
            public void onFinish() {
                onSaveVideo();


                FileUtils.deleteDir(tempDir);

                LogUtils.e("已转换视频：100%");
                LogUtils.e("转换视频完成");
                loadingView.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onProgress(float percentage) {
                LogUtils.e("已转换视频: " + StringUtils.getFormatScaleDecimal(percentage * 100, 1) + "%");
            }
        });

        // Only an IOException from clipVideo is handled here; it hides the loading bar and leaves
        // the screen open.
        try {
            // Stickers are gathered in child order, so later-added ones come later in the list
            // passed to the clipper.
            final ArrayList<VideoStickerTextView> stickerTextViews = new ArrayList<VideoStickerTextView>();
            for (int i = 0; i < stickerLayout.getChildCount(); i++) {
                View view = stickerLayout.getChildAt(i);
                if (view instanceof VideoStickerTextView) {
                    stickerTextViews.add((VideoStickerTextView) view);
                }
            }
            videoClipper.clipVideo(stickerTextViews, getResources());
        } catch (IOException e) {
            e.printStackTrace();
            loadingView.setVisibility(View.GONE);
        }
    }

    // Returns the file Uri under "videos" and gives the callback the path plus a thumbnail path,
    // which is "" if the thumbnail could not be made. Clearing the callback afterwards makes this
    // notification fire once. The file is then queued for the media scanner before the screen
    // finishes.
    private void onSaveVideo() {
        Intent intentData = new Intent();
        ArrayList<Uri> list = new ArrayList<Uri>();
        list.add(Uri.fromFile(new File(videoPath)));
        intentData.putParcelableArrayListExtra("videos", list);
        setResult(RESULT_OK, intentData);

        if (null != mMaiaVideoRecordingCallback) {
            mMaiaVideoRecordingCallback.onSuccess(videoPath, getVideoThumbnailPath(videoPath));
            mMaiaVideoRecordingCallback = null;
        }

        refreshGallery(videoPath);
        finish();
    }

    // Stops a live recording with cleanup, so its file is deleted once the recorder reports it.
    // The callback is told but not cleared here; onDestroy handles that.
    private void onCancel() {
        if (isRecording) {
            stopRecorder(true);
        }
        if (null != mMaiaVideoRecordingCallback) {
            mMaiaVideoRecordingCallback.onCancel();
        }
        finish();
    }

    // Returns from preview to recording: the camera preview restarts, and the clip file is deleted
    // off the UI thread. The recorder fragment is shown again, playback stops, stickers are
    // removed, and the record icon, timer and preview controls are reset.
    private void onReset() {
        if (mVideoRecorderFragment != null)
            mVideoRecorderFragment.restartMediaPreview();

        new Thread(() -> deleteVideoFile()).start();

        showTargetFragment(mVideoRecorderFragment);
        mVideoPreviewFragment.stopPlayVideo();

        videoButton.setImageResource(R.mipmap.maia_videokit_take_pic_button);
        rlControlLayout.setVisibility(View.VISIBLE);
        stickerLayout.removeAllViews();
        tvVideoTime.setVisibility(View.VISIBLE);
        previewCancelView.setVisibility(View.GONE);
        llRetakeSubmitLayout.setVisibility(View.GONE);
    }

    private void deleteVideoFile() {
        FileUtils.deleteFile(videoPath);
    }


    // Debounced, then toggles recording. Starting posts the timer at once, so 00:00 shows
    // immediately.
    private void onVideo() {

        if (isFastDoubleClick()) {
            return;
        }

        if (mVideoRecorderFragment != null) {
            if (!isRecording) {
                isRecording = true;
                mVideoRecorderFragment.startRecordingVideo();
                videoButton.setImageResource(R.mipmap.maia_videokit_ic_video_pause);
                mHandler.post(timeRunnable);
            } else {
                stopRecorder(false);
            }
        }
    }

    // Static, so the debounce window is shared across all instances.
    private static long lastClickTime;    //上次点击时间

    // 800 ms window. Example: a click at 1000 is accepted; one at 1500 is rejected (500 < 800) and
    // leaves the time at 1000; one at 1900 is accepted (900). Rejected clicks never move the
    // window.
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis(); // 当前时间
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    // Builds the preview on the UI thread whichever thread the recorder's listener calls from.
    private void updatePreviewUI() {
        runOnUiThread(() -> showPreviewLayout());
    }

    // Clears the recording state and every pending Handler message, which also cancels the timer.
    // It then asks the fragment to stop. The listener either deletes the file when discarding, or
    // stores its path and switches to preview.
    private void stopRecorder(boolean isCleanVideo) {
        isRecording = false;
        curSeconds = 0;
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoRecorderFragment != null) {
            mVideoRecorderFragment.stopRecordingVideo(new Camera2VideoFragment.OnVideoRecorderListener2() {
                @Override
                public void onVideoRecorderSuc(String videoFilePath) {
                    if (isCleanVideo) {
                        FileUtils.deleteFile(videoFilePath);
                    } else {

                        // Skips the UI switch if the screen is already finishing or destroyed when
                        // the recorder reports back.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        videoPath = videoFilePath;
                        updatePreviewUI();
                    }
                }
            });
        }
    }

    // Resets the timer text and hides the recording controls. It rebuilds the edit bottom view,
    // replacing any preview view left from an earlier edit, and rewires its buttons. Then it
    // points the preview fragment at videoPath and shows it.
    private void showPreviewLayout() {
        tvVideoTime.setText("00:00");
        rlControlLayout.setVisibility(View.GONE);
        tvVideoTime.setVisibility(View.GONE);

        mVideBottomEditView = VideBottomEditView.newInstance(llRetakeSubmitLayout);
        llRetakeSubmitLayout.removeAllViews();
        llRetakeSubmitLayout.addView(mVideBottomEditView);

        tvRetake = mVideBottomEditView.getRetakeView();
        tvSubmit = mVideBottomEditView.getSubmitView();
        tvEditText = mVideBottomEditView.getEditView();

        tvRetake.setOnClickListener(MaiaVideoCameraActivity.this);
        tvSubmit.setOnClickListener(MaiaVideoCameraActivity.this);
        tvEditText.setOnClickListener(MaiaVideoCameraActivity.this);


        tvEditText.setVisibility(isEditable ? View.VISIBLE : View.INVISIBLE);
        tvEditText.setClickable(isEditable);
        llRetakeSubmitLayout.setVisibility(View.VISIBLE);
        mVideoPreviewFragment.setVideoFilePath(videoPath);
        showTargetFragment(mVideoPreviewFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        StatusBarColor.setStatusBarColor(this, R.color.maia_base_transparent);
        StatusBarColor.setDarkMode(this);
        setContentView(R.layout.maia_videokit_activity_media_recorder);
        // Snapshots the generation before anything else, so onDestroy can tell whether a newer
        // start() has replaced the callback.
        mCallbackGeneration = sCallbackGeneration;

        // Order matters: initViews reads isEditable and initFragment reads mSavePath, both set by
        // initIntent.
        initIntent();
        initViews();
        initFragment();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    // Adds NEW_TASK when launched from a non-Activity context. isEditOnly is stored under
    // "isEditable". The callback and generation are set after startActivity, which only queues the
    // launch. On the main thread the new screen's onCreate runs after this returns and sees the
    // raised generation.
    public static void start(Context context, String savePath, int duration, boolean isEditOnly, VideoService.MaiaVideoRecordingCallback maiaVideoRecordingCallback) {
        Intent intent = new Intent(context, MaiaVideoCameraActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("duration", duration);
        intent.putExtra("savePath", savePath);
        intent.putExtra("isEditable", isEditOnly);
        context.startActivity(intent);
        mMaiaVideoRecordingCallback = maiaVideoRecordingCallback;
        sCallbackGeneration++;
    }

    // Forwards the request code with null arrays; the permission handler only looks at the code.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onRequestPermissionsResult(requestCode, null, null);
    }

    // Either request code rebuilds the fragments whatever grantResults holds.
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION || requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            initFragment();
        }
    }

    // Leaving the screen mid-recording discards the clip. The button icon and timer text are reset
    // here because stopRecorder does not restore them.
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        if (isRecording) {
            stopRecorder(true);

            videoButton.setImageResource(R.mipmap.maia_videokit_take_pic_button);
            tvVideoTime.setText("00:00");
        }
        super.onStop();

    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    //生成视频缩略图
    public static String getVideoThumbnailPath(final String videoPath) {
        File file = null;
        File thumbFile = getThumbnailFile(videoPath);
        if (thumbFile != null) {
            try (FileOutputStream fileOutputStream = new FileOutputStream(thumbFile)) {
                // A null thumbnail makes compress throw, which the catch below handles like any
                // other failure. PNG is lossless, so the quality value does not change the output.
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                thumb.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
                thumbFile.delete();
            }
            file = thumbFile;
            if (file != null && file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return "";
    }

    // Returns null when the video is not an existing file or its name has no extension. The
    // extension is the part after the last dot, so "a.b.mp4" gives "a.b_thumb.png". Since split
    // drops trailing empties, "clip." yields one part and returns null, while ".mp4" gives
    // "_thumb.png".
    private static File getThumbnailFile(String videoFilePath) {
        File videoFile = new File(videoFilePath);
        File result = null;
        if (videoFile.exists() && videoFile.isFile()) {
            String fileName = videoFile.getName();
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            String[] strArray = fileName.split("\\.");
            if (strArray.length < 2) {
                return null;
            }
            String extFile = strArray[strArray.length - 1];
            String imgName = fileName.substring(0, (fileName.length() - extFile.length() - 1));
            result = new File(videoFile.getParent(), imgName + "_thumb" + ".png");
        }
        return result;
    }

    /**
     * 刷新媒体库
     */
    public static void refreshGallery(final String... paths) {
        // On API 19 and up the paths are scanned with the application context and an empty
        // listener. Older versions send one media-mounted broadcast per path instead.
        if (Build.VERSION.SDK_INT >= 19) {
            MediaScannerConnection.scanFile(GlobalConfig.getApplication(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } else {
            for (String str : paths) {
                GlobalConfig.getApplication().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                Uri.fromFile(new File(str))));
            }
        }
    }
}
