/*
 * Connects MessageNoticeSettingActivity to its inflated views. It looks up each required view by
 * id, stores the title, divider and switch on the activity's public fields, and attaches debounced
 * click listeners. Tapping the switch calls upgrade and tapping the back view calls onBackClick,
 * each inside NBS click instrumentation. unbind reverses all of this and can succeed only once.
 */
package com.calsalia.wii.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.ui.ids.IdRes;

public class MessageNoticeSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value means the bindings are already
     * released.
     */
    public MessageNoticeSettingActivity target;

    /**
     * These views are kept only so unbind can remove their click listeners later.
     */
    public View switchView;
    public View backView;

    public MessageNoticeSettingActivity_ViewBinding(final MessageNoticeSettingActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, IdRes.tvTitle, "field 'tvTitle'", TextView.class);
        target.titleLine = Utils.findRequiredView(source, IdRes.titleLine, "field 'titleLine'");
        // The switch view is both a field and a click target. The description string names both,
        // so a missing view gives an error that points to the field and to the method.
        view = Utils.findRequiredView(source, IdRes.ivSwitch, "field 'ivSwitch' and method 'upgrade'");
        target.ivSwitch = Utils.castView(view, IdRes.ivSwitch, "field 'ivSwitch'", ImageView.class);
        switchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.upgrade();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The back view gets a click listener only and is never stored on the activity.
        view = Utils.findRequiredView(source, IdRes.ivBack, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.onBackClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * target is cleared before any view field. A second call therefore finds it null and throws
     * instead of clearing the fields again.
     */
    @Override
    public void unbind() {
        MessageNoticeSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.titleLine = null;
        target.ivSwitch = null;

        // Removing the listeners releases the anonymous listeners, and through them the activity
        // they capture.
        switchView.setOnClickListener(null);
        switchView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
