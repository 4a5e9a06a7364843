/*
 * Hosts a Flutter page, obtained from the service locator's Flutter service, as a child fragment
 * inside fragment_container. onViewCreated posts a delayed task that either reuses a child already
 * in the container or creates and adds one, and stores it in contentFragment. onHiddenChanged then
 * applies this fragment's hidden state to that child. Until the task has run, contentFragment is
 * null and hiding or showing changes nothing.
 */
package com.calsalia.wii.home.ui.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

import app.mvp.MvpFragment;
import app.plugin.core.ServiceLocator;
import app.res3.IdRes;
import app.res3.LayoutRes;

public class DecorationFragment extends MvpFragment {

    /**
     * Set only by the delayed task in onViewCreated, so it stays null when the view was created
     * without a context or the fragment was removed before the task ran.
     */
    public Fragment contentFragment;

    @BindView(IdRes.view_status)
    public View viewStatus;

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_flutter_host;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (contentFragment == null) {
            return;
        }
        if (hidden) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.hide(contentFragment);
            // commitAllowingStateLoss lets the hide or show commit even after state has been
            // saved, but such a change may be missing after a restore.
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.show(contentFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() == null) {
            return;
        }
        applyStatusBarHeight(viewStatus);

        Map<String, Object> params = new HashMap<>();
        params.put("hideBack", true);
        // The child is attached 150 ms after onViewCreated, unless this fragment has been removed
        // by then. params carries only hideBack, and here it is the boolean true.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // A child kept or restored from an earlier view is hosted again, not added a second time.
                contentFragment = getChildFragmentManager().findFragmentById(IdRes.fragment_container);
                if (contentFragment != null) {
                    return;
                }
                contentFragment = ServiceLocator.getInstance().getFlutterService().createFragment("xiaodangjia://flutter/decoration/task_list", params);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(IdRes.fragment_container, contentFragment);
                transaction.commitAllowingStateLoss();
            }
        }, 150);
    }


}
