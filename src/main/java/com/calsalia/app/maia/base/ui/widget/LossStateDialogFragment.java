/*
 * Base dialog fragment that subclasses fill by naming a layout in getContentLayout and binding it
 * in initView, which runs from onViewCreated once the layout is inflated. Lifecycle callbacks are
 * wrapped in NBS tracing calls, and the cancel and dismiss callbacks forward to one optional
 * listener each, set through chainable setters. show clears two DialogFragment flags by reflection
 * and adds the fragment with commitAllowingStateLoss, so it can be called after the host has saved
 * its state; close dismisses in the same state-loss-tolerant way.
 */
package com.calsalia.app.maia.base.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.calsalia.app.maia.base.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * <p>describe：自定义对话框基类</p>
 */
@NBSInstrumented
public abstract class LossStateDialogFragment extends AppCompatDialogFragment {
    public NBSTraceUnit _nbs_trace;
    /**
     * One listener slot each: setting a new one replaces the previous, and null turns the callback
     * off.
     */
    private OnCancelListener cancelBlock;
    private OnDismissListener dismissBlock;


    public abstract @LayoutRes
    int getContentLayout();

    public abstract void initView(View view, @Nullable Bundle savedInstanceState);

    /**
     * Dismisses without throwing when the host's state is already saved, matching the commit used
     * in show.
     */
    public void close() {
        dismissAllowingStateLoss();
    }

    /**
     * Subclasses override this to change the style; onCreate passes it to setStyle together with
     * STYLE_NO_TITLE.
     */
    @Override
    public int getTheme() {
        return R.style.AppCompatDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelBlock != null) {
            cancelBlock.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.calsalia.app.maia.base.ui.widget.LossStateDialogFragment", container);
        final Context context = getContext();
        final View view;

        // Inflating with a null parent drops the layout root's layout_ attributes, so the layout
        // is inflated into a new match-parent FrameLayout instead; with attachToRoot true, inflate
        // returns that frame, which becomes the fragment's view.
        if (container == null && context != null) {
            FrameLayout containerFrame = new FrameLayout(context);
            containerFrame.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            view = inflater.inflate(getContentLayout(), containerFrame, true);
        } else {
            // With a parent, its layout params are applied but the view is not attached here; the
            // fragment framework attaches it.
            view = inflater.inflate(getContentLayout(), container, false);
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.calsalia.app.maia.base.ui.widget.LossStateDialogFragment");
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissBlock != null) {
            dismissBlock.onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.calsalia.app.maia.base.ui.widget.LossStateDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.calsalia.app.maia.base.ui.widget.LossStateDialogFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after the view exists, so initView can look up child views by id.
        initView(view, savedInstanceState);
    }

    public LossStateDialogFragment setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelBlock = cancelListener;
        return this;
    }

    public LossStateDialogFragment setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissBlock = dismissListener;
        return this;
    }

    public void show(FragmentManager manager) {
        // The tag is the instance's hash code in hex, so callers need not supply one.
        show(manager, Integer.toHexString(hashCode()));
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // 通过反射在当前实例上重置 mDismissed、mShownByMe 字段
        try {
            // The flags are private fields declared on androidx DialogFragment, and
            // getDeclaredField only sees fields of the class it is called on, so the lookup goes
            // through that class by name.
            Class<?> aClass = Class.forName("androidx.fragment.app.DialogFragment");
            Constructor<?> declaredConstructor = aClass.getConstructor();
            Object o = this;

            Field mDismissed = aClass.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            // Both flags are set to false on this instance; a reflection failure is only printed
            // and the add below still runs.
            mDismissed.set(o, false);

            Field mShownByMe = aClass.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(o, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Added under the tag with no container view; commitAllowingStateLoss avoids the
            // IllegalStateException a plain commit throws after onSaveInstanceState, and other
            // failures are printed, not propagated.
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                        "com.calsalia.app.maia.base.ui.widget.LossStateDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.calsalia.app.maia.base.ui.widget.LossStateDialogFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }


    public interface OnCancelListener {
        void onCancel(DialogInterface dialog);
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }
}
