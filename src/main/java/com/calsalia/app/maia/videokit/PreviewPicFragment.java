/*
 * Fragment showing one image from a Uri. newInstance stores the Uri in the arguments bundle,
 * onCreate reads it back, and onViewCreated loads it into the layout's ImageView with Glide. The
 * remaining lifecycle overrides only wrap the super calls with NBS session tracking.
 */
package com.calsalia.app.maia.videokit;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.bumptech.glide.Glide;

/**
 * 图片预览Fragment
 *
 */
@NBSInstrumented
public class PreviewPicFragment extends Fragment {
    public NBSTraceUnit _nbs_trace;
    private Uri uri;

    /**
     * The Uri goes into the arguments rather than a field because the framework recreates
     * fragments with the no-arg constructor and restores only the arguments.
     */
    public static PreviewPicFragment newInstance(Uri uri) {
        PreviewPicFragment fragment = new PreviewPicFragment();
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // The fragment has to be built through newInstance: getArguments() returns null for a
        // plain constructor and this line would then throw.
        uri = getArguments().getParcelable("uri");
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.calsalia.app.maia.videokit.PreviewPicFragment", container);
        View view = inflater.inflate(R.layout.fragment_preview_pic, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.calsalia.app.maia.videokit.PreviewPicFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.maia_video_kit_fragment_iv);
        // With a null Uri nothing is loaded, and the ImageView keeps whatever its layout shows.
        if (uri != null) {
            // Glide.with(this) ties the load to this fragment's lifecycle, so the request is
            // paused or cleared together with the fragment.
            Glide.with(this)
                    .load(uri)
                    .into(imageView);
        }
    }

    @Override
    public void onPause() {
        // The session pause is recorded with the current visibility before super runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.calsalia.app.maia.videokit.PreviewPicFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.calsalia.app.maia.videokit.PreviewPicFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.calsalia.app.maia.videokit.PreviewPicFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.calsalia.app.maia.videokit.PreviewPicFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
