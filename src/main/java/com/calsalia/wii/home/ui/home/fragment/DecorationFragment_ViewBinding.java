/*
 * Butter Knife binding for DecorationFragment: the constructor finds view_status in the inflated
 * view and assigns it to viewStatus, failing when the id is absent, and unbind clears that field
 * and throws if it is called twice.
 */
package com.calsalia.wii.home.ui.home.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res3.IdRes;

public class DecorationFragment_ViewBinding implements Unbinder {
    public DecorationFragment target;

    public DecorationFragment_ViewBinding(DecorationFragment target, View source) {
        this.target = target;

        target.viewStatus = Utils.findRequiredView(source, IdRes.view_status, "field 'viewStatus'");
    }

    @Override
    public void unbind() {
        DecorationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewStatus = null;
    }
}
