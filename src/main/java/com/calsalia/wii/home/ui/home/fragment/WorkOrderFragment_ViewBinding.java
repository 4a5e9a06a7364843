/*
 * Butter Knife binding for WorkOrderFragment: the constructor assigns the required view_status
 * view to viewStatus, and unbind clears it and throws IllegalStateException on a second call.
 */
package com.calsalia.wii.home.ui.home.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res3.IdRes;

public class WorkOrderFragment_ViewBinding implements Unbinder {
    public WorkOrderFragment target;

    public WorkOrderFragment_ViewBinding(WorkOrderFragment target, View source) {
        this.target = target;

        target.viewStatus = Utils.findRequiredView(source, IdRes.view_status, "field 'viewStatus'");
    }

    @Override
    public void unbind() {
        WorkOrderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewStatus = null;
    }
}
