/*
 * Supplies the resources and views the updater's dialog uses: a theme, a layout, the content and
 * subtitle text views, and the confirm and cancel buttons, each looked up by id in the dialog the
 * updater passes in. Both confirm methods build the same button: the btn_ok view, the label "立即更新"
 * ("update now") and the update_dialog_btn_bg background. The cancel button gets only its view, so
 * its text and background are left unset here.
 */
package app.bridge.workorder;

import android.app.Dialog;
import android.widget.TextView;

import app.res3.DrawableRes;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.ResourceIdHolder;
import app.updater.core.dialog.UpdateDialogStyle;

public class AppUpdateDialogStyle extends UpdateDialogStyle {
    @Override
    public int getThemeResId() {
        return ResourceIdHolder.item_dialog;
    }

    @Override
    public ButtonConfig createConfirmButton(Dialog dialog, boolean forceUpdate) {
        ButtonConfig buttonConfig = new ButtonConfig();
        buttonConfig.view = dialog.findViewById(IdRes.btn_ok);
        buttonConfig.text = "立即更新";
        buttonConfig.background = dialog.getContext().getResources().getDrawable(DrawableRes.update_dialog_btn_bg);
        return buttonConfig;
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.dialog_update_app;
    }

    @Override
    public TextView getContentView(Dialog dialog) {
        return dialog.findViewById(IdRes.tv_update_info);
    }

    @Override
    public ButtonConfig createCancelButton(Dialog dialog, boolean forceUpdate) {
        ButtonConfig buttonConfig = new ButtonConfig();
        buttonConfig.view = dialog.findViewById(IdRes.btn_cancel);
        return buttonConfig;
    }

    @Override
    public ButtonConfig createConfirmButtonAlt(Dialog dialog, boolean forceUpdate) {
        ButtonConfig buttonConfig = new ButtonConfig();
        buttonConfig.view = dialog.findViewById(IdRes.btn_ok);
        buttonConfig.text = "立即更新";
        buttonConfig.background = dialog.getContext().getResources().getDrawable(DrawableRes.update_dialog_btn_bg);
        return buttonConfig;
    }

    @Override
    public TextView getSubtitleView(Dialog dialog) {
        return dialog.findViewById(IdRes.tv_version_new);
    }
}
