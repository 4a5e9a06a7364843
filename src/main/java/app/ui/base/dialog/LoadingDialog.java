/*
 * Fixed-size, centered loading dialog built from a layout and theme id, with an optional tip text
 * view. The short constructor uses 160 by 120 density-independent units; the full one converts
 * width and height to pixels with the activity's display density and keeps touches outside from
 * closing it.
 */
package app.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringIds;
import app.res2.ViewIds;

/**
 * Loading弹窗
 */
public class LoadingDialog extends Dialog {

    public final TextView tipView;

    public LoadingDialog(Activity activity) {
        this(activity,160, 120, LayoutIds.dialogLoading, StringIds.loadingDialogTheme);
    }

    public LoadingDialog(Activity activity, int width, int height, int layoutId, int themeId) {
        super(activity, themeId);

        setContentView(layoutId);
        // Null if the layout lacks this view; setTip then does nothing.
        tipView = findViewById(ViewIds.loadingTipText);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        float density = getDensity(activity);
        // Example: density 2.0 turns 160 by 120 into 320 by 240 pixels; the cast drops any
        // fraction.
        layoutParams.width = (int) (width * density);
        layoutParams.height = (int) (height * density);
        // 控制弹窗位置
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        setCanceledOnTouchOutside(false);
    }

    public final float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 设置loading_tip
     */
    public void setTip(String tipText){
        if(null != tipView){
            // A null or empty tip falls back to the default loading text.
            if (!TextUtils.isEmpty(tipText)) {
                tipView.setText(tipText);
            } else {
                tipView.setText("正在加载中...");
            }
        }
    }
}
