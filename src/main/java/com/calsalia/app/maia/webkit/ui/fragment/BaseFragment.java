/*
 * Base fragment that places a subclass layout inside a shared base layout and delays subclass
 * setup until the activity is created. onCreateView inflates the base root, inflates
 * getLayoutResId() into it and keeps that view as mContainer. onActivityCreated then hands
 * mContainer to onInflated and sets mIsInflated. Each lifecycle override also reports to
 * NBSFragmentSession. replaceFragment swaps child fragments inside a view of this fragment.
 */
package com.calsalia.app.maia.webkit.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.webkit.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import androidx.fragment.app.FragmentTransaction;

@NBSInstrumented
public abstract class BaseFragment extends Fragment  {
    public NBSTraceUnit _nbs_trace;

    /**
     * This is the subclass's own layout view, not the root returned from onCreateView. It is null
     * until onCreateView has run.
     */
    public View mContainer;

    /**
     * Set to true after onInflated runs. This class never sets it back to false.
     */
    public boolean mIsInflated;

    /**
     * Set in onAttach by casting the context. Attaching to a context that is not a
     * FragmentActivity throws ClassCastException.
     */
    public FragmentActivity mActivity;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If a subclass overrides onCreateView without calling super, mContainer stays null,
        // onInflated is never called and mIsInflated stays false.
        if (mContainer != null) {
            onInflated(mContainer, savedInstanceState);
            mIsInflated = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.calsalia.app.maia.webkit.ui.fragment.BaseFragment",container);
        // Both inflations use attachToRoot false. The framework attaches the returned root to
        // container itself. The child is inflated against root only to get layout params and is
        // then added explicitly.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.maia_webkit_layout_base_fragment, container, false);
        mContainer = inflater.inflate(getLayoutResId(), root, false);
        root.addView(mContainer);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.calsalia.app.maia.webkit.ui.fragment.BaseFragment");
        return root;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.calsalia.app.maia.webkit.ui.fragment.BaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.calsalia.app.maia.webkit.ui.fragment.BaseFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.calsalia.app.maia.webkit.ui.fragment.BaseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),"com.calsalia.app.maia.webkit.ui.fragment.BaseFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and the create-end marker is recorded after it.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    /**
     * This layout is inflated into the base root each time onCreateView runs.
     */
    public abstract int getLayoutResId();

    /**
     * 此方法在onActivityCreated时回调
     *
     * @param container 本身
     * @param savedInstanceState 保存的状态。
     */
    public abstract void onInflated(View container, @Nullable Bundle savedInstanceState);


    /**
     * 添加Fragment
     *
     * @param fragment fragment.
     * @param viewId 容器布局id。
     */
    public void replaceFragment(Fragment fragment, int viewId) {
        replaceFragment(fragment, viewId, null, false);
    }

    /**
     * 添加Fragment
     *
     * @param fragment 需要添加的fragment。
     * @param viewId 容器布局id。
     * @param args 参数。
     * @param addToBackStack 是否回退。
     */
    public void replaceFragment(Fragment fragment, int viewId, Bundle args, boolean addToBackStack) {
        // A fragment that is not added returns without doing anything. Because the child fragment
        // manager is used, viewId must name a view inside this fragment's layout.
        if (!isAdded()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Unlike the activity version, fragment is not null-checked here. It must be non-null,
        // since it is used for arguments and for replace.
        if (args != null) {
            fragment.setArguments(args);
        }

        transaction.replace(viewId, fragment);

        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // When the fragment is detached, the prepared transaction is dropped without being
        // committed and without any error.
        if (!isDetached()) {
            transaction.commitAllowingStateLoss();
        }
    }
}
