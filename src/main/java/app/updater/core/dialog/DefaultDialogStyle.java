/*
 * Concrete dialog style for the update prompt. It supplies the layout, finds the content, subtitle
 * and button views in the inflated dialog, and builds ButtonConfig objects whose fixed label text
 * and background depend on whether the update is forced. For forced updates, both confirm builders
 * schedule a check 300 ms later that moves touch focus onto the confirm button. onDialogCreated
 * makes the window background transparent and sets the window to three quarters of the screen
 * width. It also registers a show listener that pads multi-line content so its widest line is
 * centered while the lines stay left aligned.
 */
package app.updater.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.updater.DrawableIds;
import app.updater.LayoutIds;
import app.updater.ViewIds;

public class DefaultDialogStyle extends UpdateDialogStyle {

    /**
     * Label for the button built by createConfirmButton. Overriding it changes only that label.
     */
    public String getConfirmText() {
        return "立即升级";
    }

    public String getCancelText() {
        return "暂不升级";
    }

    /**
     * Label for createConfirmButtonAlt. It returns the same text as getConfirmText, so the two
     * confirm buttons match unless one method is overridden.
     */
    public String getConfirmTextAlt() {
        return "立即升级";
    }

    @Override
    public ButtonConfig createConfirmButton(Dialog dialog, boolean isForce) {
        ButtonConfig config = new ButtonConfig();
        config.view = dialog.findViewById(ViewIds.confirmButton);
        config.text = getConfirmText();
        config.background = GlobalConfig.getApplication().getResources().getDrawable(isForce ? DrawableIds.confirmButtonBackgroundAlt : DrawableIds.confirmButtonBackground);
        config.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener body consists only of the instrumentation enter and exit calls.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        // The runnable is posted on every call but returns early unless isForce. After 300 ms on
        // the main thread it needs a live top activity and a visible, non-null button before it
        // calls requestFocusFromTouch, which takes focus even in touch mode.
        MainThreadPostUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isForce) {
                    return;
                }
                Activity topActivity = TopActivityProvider.getInstance().getTopActivity();
                if (topActivity != null && !ActivityUtils.isActivityDestroyed(topActivity) && config.view != null && config.view.getVisibility() == View.VISIBLE) {
                    config.view.requestFocusFromTouch();
                }
            }
        }, 300);
        return config;
    }

    @Override
    public int getLayoutResId() {
        return LayoutIds.updateDialogLayout;
    }

    @Override
    public TextView getContentView(Dialog dialog) {
        return dialog.findViewById(ViewIds.contentText);
    }

    @Override
    public ButtonConfig createCancelButton(Dialog dialog, boolean isForce) {
        ButtonConfig config = new ButtonConfig();
        config.view = dialog.findViewById(ViewIds.cancelButton);
        config.text = getCancelText();
        config.background = GlobalConfig.getApplication().getResources().getDrawable(isForce ? DrawableIds.cancelButtonBackgroundAlt : DrawableIds.cancelButtonBackground);
        config.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        return config;
    }

    @Override
    public ButtonConfig createConfirmButtonAlt(Dialog dialog, boolean isForce) {
        ButtonConfig config = new ButtonConfig();
        config.view = dialog.findViewById(ViewIds.confirmButton);
        config.text = getConfirmTextAlt();
        config.background = GlobalConfig.getApplication().getResources().getDrawable(isForce ? DrawableIds.confirmButtonBackgroundAlt : DrawableIds.confirmButtonBackground);
        config.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        MainThreadPostUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isForce) {
                    return;
                }
                Activity topActivity = TopActivityProvider.getInstance().getTopActivity();
                if (topActivity != null && !ActivityUtils.isActivityDestroyed(topActivity) && config.view != null && config.view.getVisibility() == View.VISIBLE) {
                    config.view.requestFocusFromTouch();
                }
            }
        }, 300);
        return config;
    }

    @Override
    public TextView getSubtitleView(Dialog dialog) {
        return dialog.findViewById(ViewIds.subtitleText);
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        // A null dialog returns before the show listener and window settings are applied.
        if (dialog == null) {
            return;
        }

        // Runs once the dialog is shown, when the content text should have a Layout. If it has
        // none yet, or the text is empty or fits on one line, nothing changes.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                TextView textView = dialog.findViewById(ViewIds.contentText);
                if (textView == null) {
                    return;
                }

                CharSequence originText = textView.getText();
                if (TextUtils.isEmpty(originText)) {
                    return;
                }

                String text = originText.toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }

                Layout layout = textView.getLayout();
                if (layout == null) {
                    return;
                }

                int lineCount = layout.getLineCount();
                if (lineCount <= 1) {
                    return;
                }


                float maxLineWidth = 0;

                // Measures each laid-out line's substring with the view's paint. A failed
                // measurement leaves that line at a width of 0.
                for (int i = 0; i < lineCount; i++) {
                    int lineStart = layout.getLineStart(i);
                    int lineEnd = layout.getLineEnd(i);
                    float lineWidth = 0;

                    try {
                        lineWidth = textView.getPaint().measureText(text.substring(lineStart, lineEnd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (maxLineWidth < lineWidth) {
                        maxLineWidth = lineWidth;
                    }
                }

                // Half the space left beside the widest line. Example: with a measured width of
                // 600 and a widest line of 400, padding is 100. If the current left padding is 20,
                // both sides get 100 and gravity becomes left, so the block is centered while the
                // lines stay left aligned. A padding not above the current left padding leaves the
                // view unchanged.
                int padding = (int) ((textView.getMeasuredWidth() - maxLineWidth) / 2);

                if (padding > textView.getPaddingLeft()) {
                    textView.setGravity(Gravity.LEFT);
                    textView.setPadding(padding, textView.getPaddingTop(), padding, textView.getPaddingBottom());
                }
            }
        });
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Replaces the window's default background with a transparent one.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // Uses integer math, so a 1080-pixel-wide screen gives 810. The setAttributes call
            // below applies the changed params.
            params.width = ScreenUtils.getScreenWidth() * 3 / 4;
        }
        window.setAttributes(params);
    }
}
