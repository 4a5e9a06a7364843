/*
 * Connects the detail screen's views to the activity. The constructor finds each view by id in the
 * source view, stores it in the matching field and sets click listeners that call onCollectClick,
 * shareAfterEdit or shareNow. Each listener wraps its call in click instrumentation enter and exit
 * calls. unbind reverses this, clearing the fields and listeners, and may be called only once.
 */
package com.calsalia.wii.sales.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.platform.module.sales.GoodsIds;

public class GoodsDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind, which uses null here to detect a second call.
     */
    public GoodsDetailActivity target;

    /**
     * The three views are held only so unbind can remove their click listeners again.
     */
    public View layoutCollectView;
    public View shareAfterEditView;
    public View shareNowView;

    public GoodsDetailActivity_ViewBinding(final GoodsDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the given description when the id is absent, so each of
        // these views must exist in the layout.
        view = Utils.findRequiredView(source, GoodsIds.statusViewId, "field 'viewStatus'");
        target.viewStatus = view;

        target.ivCollect = Utils.findRequiredViewAsType(source, GoodsIds.collectIconId, "field 'ivCollect'", ImageView.class);
        // The collect layout is bound both as the layoutCollect field and as a click target, which
        // is why its description names a field and a method.
        view = Utils.findRequiredView(source, GoodsIds.collectLayoutId, "field 'layoutCollect' and method 'onCollectClick'");
        target.layoutCollect = view;
        layoutCollectView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before the handler runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.onCollectClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view = Utils.findRequiredView(source, GoodsIds.shareAfterEditId, "method 'shareAfterEdit'");
        shareAfterEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.shareAfterEdit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view = Utils.findRequiredView(source, GoodsIds.shareNowId, "method 'shareNow'");
        shareNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.shareNow();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void unbind() {
        GoodsDetailActivity target = this.target;
        if (target == null) {
            // A second unbind fails here because the first one cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.viewStatus = null;
        target.ivCollect = null;
        target.layoutCollect = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        layoutCollectView.setOnClickListener(null);
        layoutCollectView = null;
        shareAfterEditView.setOnClickListener(null);
        shareAfterEditView = null;
        shareNowView.setOnClickListener(null);
        shareNowView = null;
    }
}
