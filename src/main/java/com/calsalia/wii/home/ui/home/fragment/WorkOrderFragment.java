/*
 * Hosts a Flutter list page as a child fragment in the same way as the decoration host, with extra
 * setup. The view gets a white status spacer and light status-bar mode, and the page parameters
 * are built from the user service's current space. A delayed task reuses or creates the child and
 * stores it in contentFragment. onHiddenChanged uses that field to hide or show the child, and
 * onActivityResult uses it to forward results.
 */
package com.calsalia.wii.home.ui.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.calsalia.wii.base.bean.SpaceInfoBean;

import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

import app.plugin.core.ServiceLocator;
import app.ui.base.BaseFragment;
import app.res3.IdRes;
import app.res3.LayoutRes;

public class WorkOrderFragment extends BaseFragment {

    /**
     * Null until the delayed task finds or creates the child.
     */
    public Fragment contentFragment;

    @BindView(IdRes.view_status)
    public View viewStatus;

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_flutter_host;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment == null) {
            return;
        }
        contentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageName() {
        return "任务列表页";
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
        // Spacer styling is skipped when viewStatus is null, but light status-bar mode is still
        // applied.
        if (viewStatus != null) {
            applyStatusBarHeight(viewStatus);
            viewStatus.setBackgroundColor(Color.WHITE);
        }
        setStatusBarLightMode(true);

        Map<String, Object> params = new HashMap<>();
        SpaceInfoBean spaceInfo = ServiceLocator.getInstance().getUserService().getSpaceInfo();
        // With no current space only hideBack goes in; with a space whose id is "A1" and whose
        // name is "Tower", the map becomes projectId "A1", projectName "Tower", hideBack 1.
        if (spaceInfo != null) {
            params.put("projectId", spaceInfo.getSpaceId());
            params.put("projectName", spaceInfo.getName());
        }
        // Here hideBack is the integer 1, not a boolean.
        params.put("hideBack", 1);
        // Same 150 ms delay as the view setup. The map is read when the task runs, and the task
        // does nothing once this fragment has been removed.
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
                contentFragment = ServiceLocator.getInstance().getFlutterService().createFragment("xiaodangjia://flutter/workOrder/list", params);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(IdRes.fragment_container, contentFragment);
                transaction.commitAllowingStateLoss();
            }
        }, 150);
    }

}
