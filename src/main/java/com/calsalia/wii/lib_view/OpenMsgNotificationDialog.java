/*
 * Shows a title-less notification dialog whose confirm button and close image each dismiss it and
 * then call an optional caller listener. onCreate builds the content view and binds both clicks;
 * the listener fields are read at click time, so the setters work whether called before or after
 * show.
 */
package com.calsalia.wii.lib_view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import app.theme.FilterIds;
import app.theme.LayoutResources;
import app.theme.StringIds;

public class OpenMsgNotificationDialog extends AppCompatDialog {
    public View.OnClickListener confirmClickListener;
    public View.OnClickListener closeClickListener;

    public OpenMsgNotificationDialog(Context context) {
        this(context, StringIds.defaultDialogTheme);
    }

    public OpenMsgNotificationDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Dismisses before notifying, so the listener runs with the dialog already asked to close;
     * with a null listener the click only closes it.
     */
    private void onConfirmClick(View view) {
        dismiss();
        if (this.confirmClickListener != null) {
            this.confirmClickListener.onClick(view);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
        if (this.closeClickListener != null) {
            this.closeClickListener.onClick(view);
        }
    }

    public final void createContentView() {
        View contentView = getLayoutInflater().inflate(LayoutResources.openMsgNotificationDialog, null);
        bindClickListeners(contentView);
        setContentView(contentView);
    }

    public OpenMsgNotificationDialog setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
        return this;
    }

    public OpenMsgNotificationDialog setCloseClickListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
        return this;
    }

    public final void bindClickListeners(View contentView) {
        contentView.findViewById(FilterIds.notificationConfirmButton).setOnClickListener(view -> {
            onConfirmClick(view);
        });
        contentView.findViewById(FilterIds.notificationCloseImage).setOnClickListener(view -> {
            onCloseClick(view);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE; it must be requested before createContentView calls
        // setContentView.
        supportRequestWindowFeature(1);
        createContentView();
        // Taps outside do not close the dialog, but it stays cancelable otherwise, for example by
        // the back key.
        setCanceledOnTouchOutside(false);
    }
}
