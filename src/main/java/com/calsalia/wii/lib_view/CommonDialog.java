/*
 * A dialog with an optional title, a message or a custom view, and two text buttons, built through
 * the nested Builder. The Builder creates its dialog at once. Each setter writes straight into the
 * dialog's views or listener fields, so the last call wins, and build or show return that same
 * instance. The many differently named setters forward to setTitle, setMessage, setContentView,
 * setConfirmText, setCancelText or setOnConfirmListener.
 */
package com.calsalia.wii.lib_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.calsalia.wii.R;

/**
 * 通用弹框：标题、提示文字或自定义内容，取消与确定两个按钮。按钮点击先关闭弹框，再回调监听。
 */
public class CommonDialog extends AppCompatDialog {
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final FrameLayout contentLayout;
    private final View buttonLayout;
    private final TextView btnCancel;
    private final TextView btnConfirm;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public CommonDialog(Context context) {
        super(context);
        // The layout is inflated without a parent, so any layout_ attributes on its root are not
        // applied.
        View root = LayoutInflater.from(context).inflate(R.layout.shell_common_dialog, null);
        setContentView(root);
        tvTitle = root.findViewById(R.id.shell_dialog_title);
        tvMessage = root.findViewById(R.id.shell_dialog_message);
        contentLayout = root.findViewById(R.id.shell_dialog_content);
        buttonLayout = root.findViewById(R.id.shell_dialog_buttons);
        btnCancel = root.findViewById(R.id.shell_dialog_cancel);
        btnConfirm = root.findViewById(R.id.shell_dialog_confirm);
        // Listeners are read at click time, which lets the Builder set them after these handlers
        // are attached. With a null listener a click only dismisses the dialog.
        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
        btnConfirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
    }

    /**
     * Each Builder holds a single dialog, so calling show twice on one Builder shows the same
     * instance again.
     */
    public static class Builder {
        private final CommonDialog dialog;

        public Builder(Context context) {
            dialog = new CommonDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.tvTitle.setText(title);
            // Setting a title also makes it visible, so calling this after setContentView brings
            // back the title that call hid.
            dialog.tvTitle.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setTitle(int titleRes) {
            return setTitle(dialog.getContext().getString(titleRes));
        }

        public Builder setMessage(String message) {
            dialog.tvMessage.setText(message);
            dialog.tvMessage.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setMessage(int messageRes) {
            return setMessage(dialog.getContext().getString(messageRes));
        }

        public Builder setContent(int messageRes) {
            return setMessage(messageRes);
        }

        public Builder setContentText(String message) {
            return setMessage(message);
        }

        public Builder setMessageText(String message) {
            return setMessage(message);
        }

        /**
         * 自定义内容，替换标题、提示文字和按钮。
         */
        public Builder setContentView(View view) {
            // This hides the title, the message and both buttons, so neither the confirm nor the
            // cancel listener can fire. The dialog then closes only through the custom view or by
            // being cancelled.
            dialog.tvTitle.setVisibility(View.GONE);
            dialog.tvMessage.setVisibility(View.GONE);
            dialog.buttonLayout.setVisibility(View.GONE);
            // Clears any earlier custom view, so only the last view passed is shown. It fills the
            // width and wraps its height.
            dialog.contentLayout.removeAllViews();
            dialog.contentLayout.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return this;
        }

        public Builder setView(View view) {
            return setContentView(view);
        }

        public Builder setConfirmText(String text) {
            dialog.btnConfirm.setText(text);
            return this;
        }

        public Builder setConfirmText(int textRes) {
            return setConfirmText(dialog.getContext().getString(textRes));
        }

        public Builder setPositiveText(String text) {
            return setConfirmText(text);
        }

        public Builder setCancelText(String text) {
            dialog.btnCancel.setText(text);
            return this;
        }

        public Builder setNegativeText(String text) {
            return setCancelText(text);
        }

        public Builder setOnConfirmListener(View.OnClickListener listener) {
            dialog.confirmListener = listener;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            return setOnConfirmListener(listener);
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            return setOnConfirmListener(listener);
        }

        public Builder setPositiveClickListener(View.OnClickListener listener) {
            return setOnConfirmListener(listener);
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            dialog.cancelListener = listener;
            return this;
        }

        public Builder hideCancelButton() {
            // Only hides the cancel button. Its listener stays set but can no longer be clicked.
            dialog.btnCancel.setVisibility(View.GONE);
            return this;
        }

        public Builder singleButton() {
            return hideCancelButton();
        }

        public Builder setCancelable(boolean cancelable) {
            // The back key and outside touches are switched together; no setter controls just one
            // of them.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return this;
        }

        public CommonDialog build() {
            // Returns the dialog without showing it.
            return dialog;
        }

        public CommonDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
