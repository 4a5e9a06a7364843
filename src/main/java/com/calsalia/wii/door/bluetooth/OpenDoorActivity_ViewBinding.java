/*
 * Connects OpenDoorActivity to its layout. The constructor looks up each required view in source,
 * casts it into the matching activity field and attaches click listeners that call the activity's
 * handlers. The clickable views are also kept in this object's own fields so that unbind can
 * remove their listeners. unbind clears the target reference, every bound field and every
 * listener, and can run only once.
 */
package com.calsalia.wii.door.bluetooth;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lib.app.module.door.ViewIds;

public class OpenDoorActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the binding as already
     * released.
     */
    public OpenDoorActivity target;

    /**
     * These view fields are held only so unbind can detach the click listeners; views without a
     * click handler need no such field.
     */
    public View viewTvProject;

    public View viewTvOpenRetry;

    public View viewTvMyPermission;

    public View viewBack;

    public View viewOpenDoor;

    public OpenDoorActivity_ViewBinding(final OpenDoorActivity target, View source) {
        this.target = target;

        // Reused for each view that both fills a field and gets a listener, so the field cast and
        // the listener use the same instance.
        View view;
        // The lookup fails with an error naming the given description when the id is missing or
        // the view has another type, so a layout mismatch shows up at bind time.
        target.tvTitle = Utils.findRequiredViewAsType(source, ViewIds.tv_title, "field 'tvTitle'", TextView.class);
        target.lavOpenDoor = Utils.findRequiredViewAsType(source, ViewIds.lav_open_door, "field 'lavOpenDoor'", LottieAnimationView.class);
        view = Utils.findRequiredView(source, ViewIds.tv_project, "field 'tvProject' and method 'onProjectClick'");
        target.tvProject = Utils.castView(view, ViewIds.tv_project, "field 'tvProject'", TextView.class);
        viewTvProject = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks; doClick wraps the handler in
        // NBS enter and exit calls so the click is measured.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.onProjectClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        target.rlOpenDoor = Utils.findRequiredViewAsType(source, ViewIds.rl_open_door, "field 'rlOpenDoor'", RelativeLayout.class);
        target.rlOpenDoorResult = Utils.findRequiredViewAsType(source, ViewIds.rl_open_door_result, "field 'rlOpenDoorResult'", RelativeLayout.class);
        target.ivOpenResult = Utils.findRequiredViewAsType(source, ViewIds.iv_open_result, "field 'ivOpenResult'", ImageView.class);
        target.tvOpenResult = Utils.findRequiredViewAsType(source, ViewIds.tv_open_result, "field 'tvOpenResult'", TextView.class);
        target.tvOpenResultProject = Utils.findRequiredViewAsType(source, ViewIds.tv_open_result_project, "field 'tvOpenResultProject'", TextView.class);
        view = Utils.findRequiredView(source, ViewIds.tv_open_retry, "field 'tvOpenRetry' and method 'onRetryClick'");
        target.tvOpenRetry = Utils.castView(view, ViewIds.tv_open_retry, "field 'tvOpenRetry'", TextView.class);
        viewTvOpenRetry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.onRetryClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, ViewIds.tv_my_permission, "field 'tvMyPermission' and method 'onMyPermissionClick'");
        target.tvMyPermission = Utils.castView(view, ViewIds.tv_my_permission, "field 'tvMyPermission'", TextView.class);
        viewTvMyPermission = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.onMyPermissionClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        target.tvTip = Utils.findRequiredViewAsType(source, ViewIds.tv_tip, "field 'tvTip'", TextView.class);
        // back_view and open_door_view fill no activity field; only their listeners are bound, and
        // the views are kept for unbind.
        view = Utils.findRequiredView(source, ViewIds.back_view, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.onBackClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, ViewIds.open_door_view, "method 'onOpenDoorClick'");
        viewOpenDoor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.onOpenDoorClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void unbind() {
        // Reads target into a local before clearing the field, so a second call finds null and
        // throws instead of touching released views.
        OpenDoorActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these fields is what lets OpenDoorActivity's delayed result callback detect that
        // the screen is gone.
        target.tvTitle = null;
        target.lavOpenDoor = null;
        target.tvProject = null;
        target.rlOpenDoor = null;
        target.rlOpenDoorResult = null;
        target.ivOpenResult = null;
        target.tvOpenResult = null;
        target.tvOpenResultProject = null;
        target.tvOpenRetry = null;
        target.tvMyPermission = null;
        target.tvTip = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the released activity.
        viewTvProject.setOnClickListener(null);
        viewTvProject = null;
        viewTvOpenRetry.setOnClickListener(null);
        viewTvOpenRetry = null;
        viewTvMyPermission.setOnClickListener(null);
        viewTvMyPermission = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewOpenDoor.setOnClickListener(null);
        viewOpenDoor = null;
    }
}
