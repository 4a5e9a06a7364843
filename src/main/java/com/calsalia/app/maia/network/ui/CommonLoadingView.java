/*
 * Wraps a Dialog built from a Builder, whose content is the caller's view or, when none is given,
 * a new ProgressBar on a transparent window background. Back can cancel it only when cancelable is
 * set, and touching outside never cancels it. The builder's context must be set, since the dialog
 * is created from it.
 */
package com.calsalia.app.maia.network.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while a request bound to a screen runs: the caller's view, or a
 * spinner.
 */
public class CommonLoadingView {

    private final Dialog dialog;

    private CommonLoadingView(Builder builder) {
        dialog = new Dialog(builder.context);
        View content = builder.view != null ? builder.view : new ProgressBar(builder.context);
        // A view can have only one parent, so one still attached elsewhere is detached first;
        // otherwise setContentView would throw.
        if (content.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) content.getParent()).removeView(content);
        }
        dialog.setContentView(content);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private Context context;
        private View view;
        private boolean cancelable;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonLoadingView build() {
            return new CommonLoadingView(this);
        }
    }
}
