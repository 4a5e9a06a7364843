/*
 * Wraps an Android Dialog whose untitled, transparent, full-width window holds a FrameLayout with
 * the builder's content view, placed at the builder's gravity. The constructor applies layout,
 * background and cancel settings once. The click and cancel listeners are read from the builder
 * each time an event fires, so listeners set on the builder after create() still take effect.
 * Clicks reach the listener through bindClicks.
 */
package com.calsalia.app.maia.webkit.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A dialog sliding from the screen edge (bottom by default) around a content view; every view in
 * the content that has an id reports its clicks to the OnClickListener.
 */
public class LongForDialog {
    private final Dialog dialog;
    private final LongForDialogBuilder builder;

    LongForDialog(final LongForDialogBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(builder.context);
        if (builder.contentBackgroundResource != 0) {
            root.setBackgroundResource(builder.contentBackgroundResource);
        }
        if (builder.contentHolder != null && builder.contentHolder.getView() != null) {
            View content = builder.contentHolder.getView();
            // addView throws if the view still has a parent, so content left in an earlier dialog
            // from the same builder is moved out first.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    builder.expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
            bindClicks(content);
        }
        dialog.setContentView(root);
        dialog.setCancelable(builder.cancelable);
        // One flag governs both the back key and outside touches.
        dialog.setCanceledOnTouchOutside(builder.cancelable);
        // This fires only on cancellation, not when dismiss() is called.
        dialog.setOnCancelListener(d -> {
            if (builder.onCancelListener != null) {
                builder.onCancelListener.onCancel(LongForDialog.this);
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background leaves only the root's background resource
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(builder.gravity);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, builder.expanded
                    ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public static LongForDialogBuilder newDialog(Context context) {
        return new LongForDialogBuilder(context);
    }

    /**
     * Recursively gives every view with an id, at any depth, a listener forwarding to the
     * builder's OnClickListener. This replaces any listener the view already had and makes it
     * clickable; views without an id are left untouched.
     */
    private void bindClicks(View view) {
        if (view.getId() != View.NO_ID) {
            view.setOnClickListener(v -> {
                if (builder.onClickListener != null) {
                    builder.onClickListener.onClick(LongForDialog.this, v);
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindClicks(group.getChildAt(i));
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void dismissImmediately() {
        dialog.dismiss();
    }

    public View findViewById(int id) {
        return dialog.findViewById(id);
    }
}
