/*
 * Butter Knife binding for SpaceFragment: the constructor looks up each required view, assigns
 * viewStatus, tvTitle, ivSearch and dropDownMenu, and attaches click listeners that call
 * selectProject, search and setting. Each listener wraps the call in instrumentation enter and
 * exit hooks. unbind clears the fields, removes the three listeners and may run only once.
 */
package com.calsalia.wii.home.ui.space;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calsalia.wii.lib_view.drowdownmenu.DropDownMenu;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.res3.IdRes;

public class SpaceFragment_ViewBinding implements Unbinder {
    public SpaceFragment target;

    /**
     * Kept so unbind can remove the listeners it attached; btn_setting has no field on the
     * fragment, so settingView is its only reference here.
     */
    public View titleView;
    public View searchView;
    public View settingView;

    public SpaceFragment_ViewBinding(final SpaceFragment target, View source) {
        this.target = target;

        target.viewStatus = Utils.findRequiredView(source, IdRes.view_status, "field 'viewStatus'");
        View view;
        // tv_title is both a field and a click target; castView checks that it is a TextView.
        view = Utils.findRequiredView(source, IdRes.tv_title, "field 'tvTitle' and method 'selectProject'");
        target.tvTitle = Utils.castView(view, IdRes.tv_title, "field 'tvTitle'", TextView.class);
        titleView = view;
        // DebouncingOnClickListener ignores clicks on every such listener until a message posted
        // to the main thread re-enables them, so a quick double tap runs only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.selectProject();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, IdRes.iv_search, "field 'ivSearch' and method 'search'");
        target.ivSearch = Utils.castView(view, IdRes.iv_search, "field 'ivSearch'", ImageView.class);
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.search();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        target.dropDownMenu = Utils.findRequiredViewAsType(source, IdRes.drop_down_menu, "field 'dropDownMenu'", DropDownMenu.class);
        view = Utils.findRequiredView(source, IdRes.btn_setting, "method 'setting'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.setting();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void unbind() {
        SpaceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewStatus = null;
        target.tvTitle = null;
        target.ivSearch = null;
        target.dropDownMenu = null;

        // Removing the listeners stops late clicks from calling a fragment whose bindings are
        // gone.
        titleView.setOnClickListener(null);
        titleView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        settingView.setOnClickListener(null);
        settingView = null;
    }
}
