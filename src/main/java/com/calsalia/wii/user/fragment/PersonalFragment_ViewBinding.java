/*
 * Connects PersonalFragment to its inflated views. Thirteen views are stored as plain fields. Six
 * more are stored and given debounced click listeners, which call goToMessageSetting, goToXnh,
 * goToAbout, logout, onScanClick and clearCache inside NBS click enter and exit calls. unbind
 * nulls all nineteen fragment fields, removes the six listeners and then refuses to run a second
 * time.
 */
package com.calsalia.wii.user.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.ui.ids.IdRes;

public class PersonalFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    public PersonalFragment target;

    /**
     * References to the six clickable views, kept only so unbind can detach their listeners.
     */
    public View msgView;
    public View xnhView;
    public View aboutView;
    public View logoutView;
    public View titleRightView;
    public View clearCacheView;

    /**
     * Each findRequired lookup fails with an error naming its field when the id is missing or the
     * view has the wrong type, so a layout change that drops an id fails here and not later.
     */
    public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
        this.target = target;

        View view;
        target.tvName = Utils.findRequiredViewAsType(source, IdRes.tvName, "field 'tvName'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, IdRes.tvPhone, "field 'tvPhone'", TextView.class);
        target.llCompany = Utils.findRequiredViewAsType(source, IdRes.llCompany, "field 'llCompany'", LinearLayout.class);
        target.llPersonTop = Utils.findRequiredViewAsType(source, IdRes.llPersonTop, "field 'llPersonTop'", LinearLayout.class);
        target.tvCompany = Utils.findRequiredViewAsType(source, IdRes.tvCompany, "field 'tvCompany'", TextView.class);
        target.llRole = Utils.findRequiredViewAsType(source, IdRes.llRole, "field 'llRole'", LinearLayout.class);
        target.tvRole = Utils.findRequiredViewAsType(source, IdRes.tvRole, "field 'tvRole'", TextView.class);
        target.llJob = Utils.findRequiredViewAsType(source, IdRes.llJob, "field 'llJob'", LinearLayout.class);
        target.tvJob = Utils.findRequiredViewAsType(source, IdRes.tvJob, "field 'tvJob'", TextView.class);
        target.viewStatus = Utils.findRequiredView(source, IdRes.viewStatus, "field 'viewStatus'");
        target.tvTitle = Utils.findRequiredViewAsType(source, IdRes.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivBack = Utils.findRequiredView(source, IdRes.ivBack, "field 'ivBack'");
        target.titleLine = Utils.findRequiredView(source, IdRes.titleLine, "field 'titleLine'");
        // This view is used both as the fragment's layoutMsg field and as the click target, as the
        // description string records.
        view = Utils.findRequiredView(source, IdRes.layoutMsg, "field 'layoutMsg' and method 'goToMessageSetting'");
        target.layoutMsg = view;
        msgView = view;
        // The debouncing listener drops quick repeat taps, so a double tap does not open two
        // screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The enter and exit calls bracket the handler so the instrumentation can
                // attribute the click to it.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.goToMessageSetting();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The listener is attached even when initViews later hides this item. A hidden item gets
        // no taps, so the route is not opened.
        view = Utils.findRequiredView(source, IdRes.layoutXnh, "field 'layoutXnh' and method 'goToXnh'");
        target.layoutXnh = view;
        xnhView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.goToXnh();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, IdRes.layoutAbout, "field 'layoutAbout' and method 'goToAbout'");
        target.layoutAbout = view;
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.goToAbout();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A tap here only opens the confirmation dialog; logout itself waits for the user to
        // confirm.
        view = Utils.findRequiredView(source, IdRes.layoutLogout, "field 'layoutLogout' and method 'logout'");
        target.layoutLogout = view;
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.logout();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The title-bar view must be an ImageView. castView fails with an error naming the field
        // if the layout supplies another type.
        view = Utils.findRequiredView(source, IdRes.ivTitleRight, "field 'ivTitleRight' and method 'onScanClick'");
        target.ivTitleRight = Utils.castView(view, IdRes.ivTitleRight, "field 'ivTitleRight'", ImageView.class);
        titleRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.onScanClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The clear-cache item is stored both on the fragment and in clearCacheView so that unbind
        // can detach its listener.
        view = Utils.findRequiredView(source, IdRes.layoutClearCache, "field 'layoutClearCache' and method 'clearCache'");
        target.layoutClearCache = view;
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.clearCache();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * target is read and cleared first, so a repeated call throws IllegalStateException and does
     * not touch already-null references.
     */
    @Override
    public void unbind() {
        PersonalFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the fragment no longer holds views from the released layout.
        target.tvName = null;
        target.tvPhone = null;
        target.llCompany = null;
        target.llPersonTop = null;
        target.tvCompany = null;
        target.llRole = null;
        target.tvRole = null;
        target.llJob = null;
        target.tvJob = null;
        target.viewStatus = null;
        target.tvTitle = null;
        target.ivBack = null;
        target.titleLine = null;
        target.layoutMsg = null;
        target.layoutXnh = null;
        target.layoutAbout = null;
        target.layoutLogout = null;
        target.ivTitleRight = null;
        target.layoutClearCache = null;

        // Removing each listener ends the view's hold on the anonymous listener and, through it,
        // on the fragment.
        msgView.setOnClickListener(null);
        msgView = null;
        xnhView.setOnClickListener(null);
        xnhView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        titleRightView.setOnClickListener(null);
        titleRightView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
    }
}
