/*
 * Embeddable video preview that a host screen drives. onViewCreated binds the player and sets the
 * manager to loop, allow mobile playback and use display type 3. The host then calls
 * setVideoFilePath to play a local file and stopPlayVideo to stop. setVideoFilePath and
 * getSurfaceView use the player field, so they work only after onViewCreated has run. Lifecycle
 * callbacks forward to the manager only once it has been obtained, and NBS session calls wrap each
 * of them.
 */
package com.calsalia.app.maia.videokit;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calsalia.app.maia.videokit.libvideo.video.MaiaVideoPlayer;
import com.calsalia.app.maia.videokit.libvideo.video.player.manager.VideoPlayerManager;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;

/**
 * 视频预览
 *
 */
@NBSInstrumented
public class MaiaVideoPreviewFragment extends Fragment {

    public NBSTraceUnit _nbs_trace;
    private MaiaVideoPlayer mMaiaVideoPlayer;
    private VideoPlayerManager mVideoPlayerManager;
    private String mVideoFilePath;

    /**
     * Returns the first child of the player's surface container; getChildAt yields null if the
     * container has no child yet.
     */
    public View getSurfaceView() {
        return mMaiaVideoPlayer.mSurfaceView.getChildAt(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.calsalia.app.maia.videokit.MaiaVideoPreviewFragment", container);
        View view = inflater.inflate(R.layout.maia_videokit_fragment_video_preview, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.calsalia.app.maia.videokit.MaiaVideoPreviewFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is assigned in onViewCreated or stopPlayVideo, so it can still be null if
        // the fragment is destroyed before either runs.
        if (mVideoPlayerManager != null) {
            mVideoPlayerManager.onDestroy();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        // Same null guard as onDestroy; pause and resume are forwarded only once the manager
        // exists.
        if (mVideoPlayerManager != null) {
            mVideoPlayerManager.onPause();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.calsalia.app.maia.videokit.MaiaVideoPreviewFragment");
        super.onResume();
        if (mVideoPlayerManager != null) {
            mVideoPlayerManager.onResume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.calsalia.app.maia.videokit.MaiaVideoPreviewFragment");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMaiaVideoPlayer = view.findViewById(R.id.video_player);
        mVideoPlayerManager = VideoPlayerManager.getInstance();
        // These settings are applied each time the view is created.
        mVideoPlayerManager.setLoop(true);
        mVideoPlayerManager.setMobileWorkEnable(true);
        mVideoPlayerManager.setVideoDisplayType(3);
    }

    public void setVideoFilePath(String filePath) {
        // A missing file returns silently, leaving any current playback untouched; a null path
        // makes the File constructor throw.
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        mVideoFilePath = Uri.fromFile(file).toString();
        mMaiaVideoPlayer.setDataSource(mVideoFilePath, "预览");
        mMaiaVideoPlayer.startPlayVideo();
    }

    public void stopPlayVideo() {
        // The host may stop playback before the view exists, so the manager is fetched here if
        // onViewCreated has not run yet.
        if (mVideoPlayerManager == null) {
            mVideoPlayerManager = VideoPlayerManager.getInstance();
        }
        mVideoPlayerManager.onStop(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.calsalia.app.maia.videokit.MaiaVideoPreviewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.calsalia.app.maia.videokit.MaiaVideoPreviewFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
