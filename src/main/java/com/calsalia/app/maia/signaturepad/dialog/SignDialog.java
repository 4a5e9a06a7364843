/*
 * Confirmation dialog with an optional title, a message and left and right buttons, sized to a
 * fraction of the display width. Instances come only from Builder, whose constructor creates the
 * dialog and inflates its views at once, so the builder setters write straight into those views
 * and listener fields. create() attaches click handlers that look up the listener fields at click
 * time, and show() calls create() before displaying. Tapping a button whose listener is null has
 * no effect, and the dialog stays open.
 */
package com.calsalia.app.maia.signaturepad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalia.app.maia.signaturepad.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SignDialog extends Dialog {

    /**
     * 对话框宽度占屏幕宽度的比例
     */
    private final double SCALE = 0.4;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvLeftButton;
    private TextView tvRightButton;
    private View vDialogView;

    private Context mContext;

    private OnCommonDialogClickListener mOnLeftClickListener;
    private OnCommonDialogClickListener mOnRightClickListener;

    /**
     * Private, so only Builder can construct it; the views are inflated here, before onCreate, so
     * builder setters can fill them before the dialog is shown.
     */
    private SignDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vDialogView = inflater.inflate(R.layout.maia_signaturepad_dialog, null, false);

        tvTitle = vDialogView.findViewById(R.id.tv_title);
        tvContent = vDialogView.findViewById(R.id.tv_content);
        tvLeftButton = vDialogView.findViewById(R.id.tv_left);
        tvRightButton = vDialogView.findViewById(R.id.tv_right);
    }

    /**
     * Sets the inflated view as content and changes only the window width, leaving the other
     * window attributes as they were.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(vDialogView);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // For a display 1080 pixels wide, the width is (int)(1080 * 0.4) = 432 pixels.
        lp.width = (int) (display.getWidth() * SCALE);
        window.setAttributes(lp);

    }

    /**
     * The handler receives the dialog itself so it can dismiss it, as the activity's handlers do.
     */
    public interface OnCommonDialogClickListener {
        void onDialogClick(SignDialog commonDialog);
    }

    /**
     * Holds a single SignDialog for its whole life, so every setter acts on that one instance and
     * repeated create or show calls return it.
     */
    public static class Builder {
        private SignDialog mCommonDialog;

        public Builder(Context context) {
            mCommonDialog = new SignDialog(context,R.style.maia_signaturepad_dialog_style);
        }

        public SignDialog create() {
            // Each call replaces any earlier click handlers with equivalent ones, so calling
            // create more than once is harmless.
            mCommonDialog.tvLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // With no listener set, the tap only reports its start and end to the
                    // instrumentation and leaves the dialog open.
                    if (null == mCommonDialog.mOnLeftClickListener) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    mCommonDialog.mOnLeftClickListener.onDialogClick(mCommonDialog);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            mCommonDialog.tvRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (null == mCommonDialog.mOnRightClickListener) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    mCommonDialog.mOnRightClickListener.onDialogClick(mCommonDialog);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            return mCommonDialog;
        }

        /**
         * Gives access to the message view for changes that setContent does not cover.
         */
        public TextView getContentView() {
            return mCommonDialog.tvContent;
        }

        /**
         * GONE removes the button from the layout, so the remaining button takes up the space.
         */
        public void hideLeftBtn() {
            mCommonDialog.tvLeftButton.setVisibility(View.GONE);
        }

        public void hideRightBtn() {
            mCommonDialog.tvRightButton.setVisibility(View.GONE);
        }

        public Builder setContent(String content) {
            mCommonDialog.tvContent.setText(content);
            return this;
        }

        /**
         * With false, the back key no longer dismisses the dialog.
         */
        public void setDialogCancelable(boolean flag) {
            mCommonDialog.setCancelable(flag);
        }

        public void setDialogCanceledOnTouchOutside(boolean flag) {
            mCommonDialog.setCanceledOnTouchOutside(flag);
        }

        public Builder setLeftButtonOnClickListener(String text, OnCommonDialogClickListener listener) {
            mCommonDialog.tvLeftButton.setText(text);
            mCommonDialog.mOnLeftClickListener = listener;
            return this;
        }

        public void setLeftButtonTextColor(int color) {
            mCommonDialog.tvLeftButton.setTextColor(color);
        }

        public Builder setRightButtonOnClickListener(String text, OnCommonDialogClickListener listener) {
            mCommonDialog.tvRightButton.setText(text);
            mCommonDialog.mOnRightClickListener = listener;
            return this;
        }

        public void setRightButtonTextColor(int color) {
            mCommonDialog.tvRightButton.setTextColor(color);
        }

        public Builder setTitle(String title) {
            // A null or empty title hides the title view entirely; both activity dialogs pass an
            // empty string and so show no title.
            if (TextUtils.isEmpty(title)) {
                mCommonDialog.tvTitle.setVisibility(View.GONE);
            } else {
                mCommonDialog.tvTitle.setVisibility(View.VISIBLE);
                mCommonDialog.tvTitle.setText(title);
            }
            return this;
        }

        public SignDialog show() {
            // Calling create here attaches the click handlers even when the caller never called
            // create.
            SignDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public void showLeftBtn() {
            mCommonDialog.tvLeftButton.setVisibility(View.VISIBLE);
        }

        public void showRightBtn() {
            mCommonDialog.tvRightButton.setVisibility(View.VISIBLE);
        }

    }
}
