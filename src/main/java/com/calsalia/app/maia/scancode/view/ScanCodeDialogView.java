/*
 * Builds and shows a modal dialog that asks the user to type a QR code value by hand. The Builder
 * collects a context and a click listener, and show creates the dialog and then displays it. The
 * constructor inflates the layout into an AlertDialog that ignores touches outside it and fills in
 * fixed title and button texts. It wires both buttons to dismiss the dialog before reporting to
 * the listener. After show, the dialog window is set to the screen width minus 40dp.
 */
package com.calsalia.app.maia.scancode.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calsalia.app.maia.scancode.R;
import com.calsalia.app.maia.scancode.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 提示对话框
 */

public class ScanCodeDialogView {

    private AlertDialog mAlertDialog;
    private Context mContext;

    public static class Builder {

        private Context context = null;
        private DialogClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setClickListener(DialogClickListener dialogClickListener) {
            this.listener = dialogClickListener;
            return this;
        }


        /**
         * Creates a new dialog on every call, so calling show twice produces two separate dialogs.
         */
        public ScanCodeDialogView show() {
            ScanCodeDialogView commonTipDialog = create();
            commonTipDialog.showDialog();
            return commonTipDialog;
        }


        public ScanCodeDialogView create() {
            return new ScanCodeDialogView(context, listener);
        }
    }

    public interface DialogClickListener {
        void onClickConfirm(String info);

        void onClickCancel();

    }

    public ScanCodeDialogView(Context context, DialogClickListener dialogClickListener) {
        // initDialog must run first because it creates mAlertDialog, which both click handlers
        // dismiss.
        View mDialogView = initDialog(context);
        TextView title = mDialogView.findViewById(R.id.scan_code_dialog_title);
        EditText editText = mDialogView.findViewById(R.id.scan_code_dialog_edit);
        TextView confirm = mDialogView.findViewById(R.id.scan_code_dialog_confirm);
        TextView cancel = mDialogView.findViewById(R.id.scan_code_dialog_cancel);

        title.setText("请输入二维码编码");
        confirm.setText("确认");
        cancel.setText("取消");

        // With no listener, neither button gets a handler. In that case the dialog closes only
        // through dismissDialog or the dialog's own cancel handling.
        if (dialogClickListener != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    mAlertDialog.dismiss();
                    dialogClickListener.onClickCancel();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    mAlertDialog.dismiss();
                    // The text is read when the button is clicked, so the listener receives
                    // whatever has been typed by then, which may be an empty string.
                    dialogClickListener.onClickConfirm(editText.getText().toString());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }


    }


    private View initDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.maia_scanCode_DialogEnsureStyle);
        // 获取Dialog布局
        View v = LayoutInflater.from(context).inflate(R.layout.maia_scan_code_dialog_layout, null);
        builder.setView(v);    // 自定义布局应该在这里添加，要在dialog.show()的前面

        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mContext = context;
        return v;
    }

    /**
     * Runs only from showDialog, after show, so the width is applied to the window of a dialog
     * that is already showing. For example, on a 1080px-wide screen where 40dp comes to 120px, the
     * width is 1080 - 120 = 960px.
     */
    private void setDialogSize() {
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int mPadding = DensityUtils.dp2px(mContext, 40);
        lp.width = dm.widthPixels - mPadding;
        mAlertDialog.getWindow().setAttributes(lp);
    }

    public void dismissDialog() {
        // The field is set to null after dismissing, so later calls to showDialog and
        // dismissDialog do nothing, isShowing reports false, and getDialog returns null.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    public AlertDialog getDialog() {
        return mAlertDialog;
    }

    public boolean isShowing() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }


    public void showDialog() {
        if (mAlertDialog != null && mContext != null) {
            mAlertDialog.show();
            setDialogSize();
        }
    }

}
