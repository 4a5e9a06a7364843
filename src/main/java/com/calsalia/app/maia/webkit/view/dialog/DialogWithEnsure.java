/*
 * Builds a prompt dialog with a title, a description and a confirm button, plus either a cancel
 * button with a divider or, in single mode, an icon and no cancel. The constructor creates the
 * AlertDialog, sizes its window and fills every view; instances are made through
 * DialogWithHintBuilder, which builder() returns. Both buttons call the optional listener and then
 * dismiss. dismissDialog instead clears mAlertDialog, after which showDialog does nothing and
 * isShowing is false, while the text and style setters still act on the retained views.
 */
package com.calsalia.app.maia.webkit.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calsalia.app.maia.webkit.R;
import com.lzf.easyfloat.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 自定义dialog
 */
public class DialogWithEnsure {
    private final TextView mTvDialogConfirm;
    /**
     * Public and set to null by dismissDialog, so direct readers have to check for null.
     */
    public AlertDialog mAlertDialog;

    private final TextView mTvDialogDes;

    @SuppressLint({"ClickableViewAccessibility", "ResourceAsColor"})
    public DialogWithEnsure(Context context, String title, String des, String ensure, String cancel,
            boolean isSingle, int iconRes, final OnDialogConfimClickListener confimClickListener,
            int yesColor, int noColor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.maia_webkit_DialogEnsureStyle);
        LayoutInflater factory = LayoutInflater.from(context);
        View layout = factory.inflate(R.layout.maia_webkit_dialog_with_ensure_layout, null);
        builder.setView(layout);
        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        // The window width is fixed before the dialog is shown, as screen width minus 60dp; for
        // example, 1080px at density 3 gives 1080 - 180 = 900px.
        WindowManager.LayoutParams params =mAlertDialog.getWindow().getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int leftAndRightPadding = DisplayUtils.INSTANCE.dp2px(context, 60);
        params.width = (displayMetrics.widthPixels - leftAndRightPadding);
        mAlertDialog.getWindow().setAttributes(params);

        TextView tvDialogTitle = layout.findViewById(R.id.tv_dialog_title);
        FrameLayout flSpace = layout.findViewById(R.id.fl_space);
        // The spacer is given the same width as the window computed above.
        ViewGroup.LayoutParams spaceParams = flSpace.getLayoutParams();
        spaceParams.width = (displayMetrics.widthPixels - leftAndRightPadding);

        mTvDialogDes = layout.findViewById(R.id.tv_dialog_des);
        TextView mTvDialogCancel = layout.findViewById(R.id.tv_dialog_cancel);
        // Both colors are applied exactly as given, with no marker for "unset"; the builder fills
        // them from resources in context().
        mTvDialogCancel.setTextColor(noColor);
        mTvDialogConfirm = layout.findViewById(R.id.tv_dialog_confirm);
        mTvDialogConfirm.setTextColor(yesColor);
        ImageView ivIcon = layout.findViewById(R.id.iv_icon);
        View spMiddle = layout.findViewById(R.id.sp_middle_line);
        // Single mode shows the icon, keeping the layout's image when iconRes is 0, and hides
        // cancel along with its divider. Otherwise the icon is hidden and both buttons show.
        if (isSingle){
            ivIcon.setVisibility(View.VISIBLE);
            if (iconRes!=0){
                ivIcon.setImageResource(iconRes);
            }
            mTvDialogCancel.setVisibility(View.GONE);
            spMiddle.setVisibility(View.GONE);
        } else {
            ivIcon.setVisibility(View.GONE);
            mTvDialogCancel.setVisibility(View.VISIBLE);
            spMiddle.setVisibility(View.VISIBLE);

        }

        if (TextUtils.isEmpty(title)){
            tvDialogTitle.setVisibility(View.GONE);
        } else {
            tvDialogTitle.setVisibility(View.VISIBLE);
            tvDialogTitle.setText(title);
        }
        // A non-empty description only gets its text set, so its visibility stays as the layout
        // declares.
        if (TextUtils.isEmpty(des)){
            mTvDialogDes.setVisibility(View.GONE);
        } else {
            mTvDialogDes.setText(des);
        }

        mTvDialogConfirm.setText(ensure);
        mTvDialogCancel.setText(cancel);


        mTvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A null listener is allowed, and the button still dismisses the dialog.
                if (confimClickListener != null)
                    confimClickListener.onCancelClick();
                mAlertDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mTvDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (confimClickListener != null)
                    confimClickListener.onEnsureClick();
                mAlertDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public static DialogWithHintBuilder builder(){
        return new DialogWithHintBuilder();
    }




    public void dismissDialog(){
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    public TextView getTvDialogDes() {
        return mTvDialogDes;
    }

    public boolean isShowing(){
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    /**
     * These setters return this for chaining and can run before or after showDialog, since they
     * change the views directly.
     */
    public DialogWithEnsure setDialogConfirmColor(int color) {
        if (mTvDialogConfirm!=null){
            mTvDialogConfirm.setTextColor(color);
        }
        return this;
    }

    public DialogWithEnsure setDialogConfirmTextBold() {
        if (mTvDialogConfirm!=null){
            mTvDialogConfirm.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        return this;
    }

    public DialogWithEnsure setDialogContentTextBold() {
        if (mTvDialogDes!=null){
            mTvDialogDes.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        return this;
    }

    public void showDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.show();
        }
    }

    /**
     * Replaces the description text but does not make the view visible if it was hidden for an
     * empty des.
     */
    public void setDialogDes(CharSequence des) {
        if (mTvDialogDes!=null){
            mTvDialogDes.setText(des);
        }
    }
}
