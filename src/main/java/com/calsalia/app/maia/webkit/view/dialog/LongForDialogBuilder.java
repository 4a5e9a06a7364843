/*
 * Collects a LongForDialog's settings through chained setters and hands itself to the dialog in
 * create(), which reads these package-private fields directly. The defaults give a cancelable,
 * wrap-height dialog at the bottom with no background and no content. Each create() makes a new
 * dialog from the same settings.
 */
package com.calsalia.app.maia.webkit.view.dialog;

import android.content.Context;
import android.view.Gravity;

import com.calsalia.app.maia.webkit.view.dialog.holder.ViewHolder;
import com.calsalia.app.maia.webkit.view.dialog.listener.OnCancelListener;
import com.calsalia.app.maia.webkit.view.dialog.listener.OnClickListener;

/**
 * Builds a LongForDialog.
 */
public class LongForDialogBuilder {
    final Context context;
    boolean cancelable = true;
    boolean expanded;
    int gravity = Gravity.BOTTOM;
    /**
     * 0 means no background resource is set on the root.
     */
    int contentBackgroundResource;
    /**
     * Null, or a holder whose view is null, leaves the dialog's root empty.
     */
    ViewHolder contentHolder;
    OnClickListener onClickListener;
    OnCancelListener onCancelListener;

    LongForDialogBuilder(Context context) {
        this.context = context;
    }

    public LongForDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LongForDialogBuilder setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public LongForDialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public LongForDialogBuilder setContentBackgroundResource(int resource) {
        this.contentBackgroundResource = resource;
        return this;
    }

    public LongForDialogBuilder setContentHolder(ViewHolder holder) {
        this.contentHolder = holder;
        return this;
    }

    public LongForDialogBuilder setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    public LongForDialogBuilder setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    /**
     * The content view is moved out of any dialog made earlier by this builder, so only the newest
     * dialog shows it.
     */
    public LongForDialog create() {
        return new LongForDialog(this);
    }
}
