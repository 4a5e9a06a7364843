/*
 * Fills a BottomNavigationView.ViewHolder's icon and label fields from an inflated tab item,
 * throwing if either view is missing. unbind nulls those fields again and must be called at most
 * once.
 */
package com.calsalia.wii.home.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res3.IdRes;

public class BottomNavigationView$ViewHolder_ViewBinding implements Unbinder {
    public BottomNavigationView.ViewHolder target;

    public BottomNavigationView$ViewHolder_ViewBinding(BottomNavigationView.ViewHolder target, View source) {
        this.target = target;

        target.ivIcon = Utils.findRequiredViewAsType(source, IdRes.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvIndex = Utils.findRequiredViewAsType(source, IdRes.tv_index, "field 'tvIndex'", TextView.class);
    }

    @Override
    public void unbind() {
        BottomNavigationView.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a repeated unbind reaches the exception above.
        this.target = null;

        target.ivIcon = null;
        target.tvIndex = null;
    }
}
