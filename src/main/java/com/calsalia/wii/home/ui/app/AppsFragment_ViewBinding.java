/*
 * Binds and releases the views of AppsFragment. The constructor finds each view in the source view
 * by id and stores it in the fragment's matching public field. unbind sets those fields to null
 * again. A lookup whose id is missing, or whose view has the wrong type, throws, and the error
 * names the field.
 */
package com.calsalia.wii.home.ui.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res3.IdRes;

public class AppsFragment_ViewBinding implements Unbinder {
    public AppsFragment target;

    public AppsFragment_ViewBinding(AppsFragment target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, IdRes.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivBack = Utils.findRequiredView(source, IdRes.ivBack, "field 'ivBack'");
        target.titleLine = Utils.findRequiredView(source, IdRes.titleLine, "field 'titleLine'");
        target.viewStatus = Utils.findRequiredView(source, IdRes.viewStatus, "field 'viewStatus'");
        target.rlEmpty = Utils.findRequiredViewAsType(source, IdRes.rlEmpty, "field 'rlEmpty'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, IdRes.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.ivFeedBack = Utils.findRequiredViewAsType(source, IdRes.ivFeedBack, "field 'ivFeedBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        AppsFragment target = this.target;
        // Bindings can be cleared only once. Because target is set to null first, a second call
        // throws here instead of clearing an already released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields are null, so code that runs later must not touch
        // them.
        target.tvTitle = null;
        target.ivBack = null;
        target.titleLine = null;
        target.viewStatus = null;
        target.rlEmpty = null;
        target.recyclerView = null;
        target.ivFeedBack = null;
    }
}
