/*
 * Shows a confirm dialog built through the nested Builder, with an optional cancel button and an
 * optional editable text field in place of the message. The constructor inflates the layout and
 * creates the AlertDialog via initDialog, then fills the title, content and buttons and wires the
 * clicks to DialogClickListener. showDialog displays the dialog and then widens its window.
 * dismissDialog drops the dialog for good, so later show calls do nothing and isShowing returns
 * false.
 */
package com.calsalia.app.maia.webkit.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calsalia.app.maia.webkit.R;
import com.lzf.easyfloat.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class DialogMiniApp {

    /**
     * Created in initDialog and set to null only by dismissDialog. The button handlers dismiss it
     * without clearing it, so it can be shown again after a button press.
     */
    private AlertDialog mAlertDialog;
    /**
     * Kept so setDialogSize can read display metrics; showDialog does not show the dialog while
     * this is null.
     */
    private Context mContext;

    public DialogMiniApp(Context context, String title, String content, String confirm, String cancel,
            boolean showCancel, boolean editable, DialogClickListener DialogClickListener, int confirmColor,
            int cancelColor){
        View layout = initDialog(context);
        TextView tvTitle = layout.findViewById(R.id.mini_app_dialog_title);
        TextView tvContent = layout.findViewById(R.id.mini_app_dialog_content);
        TextView tvConfirm = layout.findViewById(R.id.mini_app_dialog_confirm);
        TextView tvCancel = layout.findViewById(R.id.mini_app_dialog_cancel);
        EditText editText = layout.findViewById(R.id.mini_app_dialog_edit);
        // A null or empty title hides the title view, so the Builder's default of "" gives an
        // untitled dialog.
        if(TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // In edit mode the content becomes the field's starting text, with the cursor placed after
        // its last character; for example, "abc" puts the cursor at 3. The plain message view is
        // hidden.
        if(editable){
            if(!TextUtils.isEmpty(content)){
                editText.setText(content);
                editText.setSelection(content.length());
            }
            editText.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
        }else{
            tvContent.setText(content);
            editText.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
        }

        tvConfirm.setText(confirm);
        // The confirm background depends on whether cancel is shown: a right-hand button shape
        // beside cancel, or a single-button shape when confirm stands alone.
        if(showCancel){
            tvCancel.setText(cancel);
            tvCancel.setVisibility(View.VISIBLE);

            tvConfirm.setBackgroundResource(R.drawable.maia_webkit_dialog_right_button_bg);
        }else{
            tvCancel.setVisibility(View.GONE);

            tvConfirm.setBackgroundResource(R.drawable.maia_webkit_dialog_single_button_bg);
        }
        // Integer.MAX_VALUE is the Builder's marker for "no color set", which leaves the layout's
        // colors unchanged.
        if(confirmColor != Integer.MAX_VALUE){
            tvConfirm.setTextColor(confirmColor);
        }
        if(cancelColor != Integer.MAX_VALUE){
            tvCancel.setTextColor(cancelColor);
        }
        // Without a listener no click handlers are attached, so neither button dismisses the
        // dialog.
        if(DialogClickListener != null){
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    DialogClickListener.onClickCancel(editable);
                    mAlertDialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The field's text is passed even when editable is false and the field is
                    // hidden; the editable flag tells the receiver whether the text means
                    // anything.
                    DialogClickListener.onClickConfirm(editable, editText.getText().toString());
                    mAlertDialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }
    }

    private View initDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.maia_webkit_DialogEnsureStyle);
        LayoutInflater factory = LayoutInflater.from(context);
        View layout = factory.inflate(R.layout.maia_webkit_mini_app_dialog_layout, null);
        builder.setView(layout);
        mAlertDialog = builder.create();
        // Taps outside the dialog do not close it.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mContext = context;
        return layout;
    }

    /**
     * Called from showDialog after show(). It leaves 30dp on each side; for example, on a
     * 1080px-wide screen at density 3, 60dp is 180px, giving a width of 900px.
     */
    private void setDialogSize(){
        WindowManager.LayoutParams params =mAlertDialog.getWindow().getAttributes();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int leftAndRightPadding = DisplayUtils.INSTANCE.dp2px(mContext, 60);
        params.width = (displayMetrics.widthPixels - leftAndRightPadding);
        mAlertDialog.getWindow().setAttributes(params);
    }

    public AlertDialog getDialog(){
        return mAlertDialog;
    }

    public void showDialog() {
        if (mAlertDialog != null && mContext != null) {
            mAlertDialog.show();
            setDialogSize();
        }
    }

    public void dismissDialog(){
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    public boolean isShowing(){
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    /**
     * Collects the dialog options with defaults. create() builds without showing, while show()
     * builds and shows in one step and returns the dialog for later dismissal.
     */
    public static class Builder {

        //上下文
        private Context context = null;
        //标题
        private String title = "";
        //副标题
        private String content = "";
        //确认按钮文字，默认“确定”
        private String confirm = "确定";
        //取消按钮文字，默认“取消”
        private String cancel = "取消";
        //是否显示取消按钮，默认是
        private boolean showCancel = true;
        //true:可编辑文本
        private boolean editable = false;
        //确认按钮文字颜色
        private int confirmColor = Integer.MAX_VALUE;
        //取消按钮文字颜色
        private int cancelColor = Integer.MAX_VALUE;
        //监听
        private DialogClickListener DialogClickListener;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setContent(String content){
            this.content = content;
            return this;
        }

        public Builder setConfirm(String confirm){
            this.confirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel){
            this.cancel = cancel;
            return this;
        }

        public Builder setShowCancel(boolean showCancel){
            this.showCancel = showCancel;
            return this;
        }

        public Builder setEditable(boolean editable){
            this.editable = editable;
            return this;
        }

        public Builder setClickListener(DialogClickListener DialogClickListener){
            this.DialogClickListener = DialogClickListener;
            return this;
        }

        public Builder setConfirmColor(int confirmColor){
            this.confirmColor = confirmColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor){
            this.cancelColor = cancelColor;
            return this;
        }


        public DialogMiniApp create(){
            return new DialogMiniApp(context, title, content, confirm, cancel , showCancel, editable, DialogClickListener, confirmColor, cancelColor);
        }

        public DialogMiniApp show(){
            DialogMiniApp dialog = create();
            dialog.showDialog();
            return dialog;
        }

    }

    /**
     * Cancel receives the edit-mode flag, and confirm also receives the edit field's current text.
     */
    public interface DialogClickListener {
        void onClickCancel(boolean editable);
        void onClickConfirm(boolean editable, String str);
    }
}
