/*
 * Shows a dialog whose title and body come from a CallDialogBean and whose single button closes
 * it. The view is built in onCreate: the no-title window feature is requested first, then initView
 * inflates the shared dialog layout, fills both text views and installs the content.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.calsalia.wii.base.bean.CallDialogBean;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.theme.StringIds;

public class CallDialog extends AppCompatDialog {

    public final CallDialogBean dialogBean;

    public CallDialog(Context context, CallDialogBean dialogBean) {
        // Uses the theme id from StringIds when the caller gives none.
        this(context, StringIds.defaultDialogTheme, dialogBean);
    }

    public CallDialog(Context context, int theme, CallDialogBean dialogBean) {
        super(context, theme);
        this.dialogBean = dialogBean;
    }

    private void dismissOnClick(View view) {
        this.dismiss();
    }

    public final void initView() {
        View dialogView = getLayoutInflater().inflate(LayoutIds.dialogLayout, null);
        // 获得控件
        TextView titleText = dialogView.findViewById(ViewIds.titleText);
        TextView contentText = dialogView.findViewById(ViewIds.contentText);
        Button confirmButton = dialogView.findViewById(ViewIds.confirmButton);
        // 设置内容
        titleText.setText(dialogBean.getTitle());
        contentText.setText(dialogBean.getContent());
        // 设置监听
        confirmButton.setOnClickListener(this::dismissOnClick);
        // 添加视图
        setContentView(dialogView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this must stay ahead of
        // initView, which calls setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }
}
