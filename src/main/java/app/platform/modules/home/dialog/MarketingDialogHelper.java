/*
 * Shows the marketing member protocol dialog by handing off to a new ProtocolDialogHelper on each
 * call.
 */
package app.platform.modules.home.dialog;

import android.app.Activity;
import android.view.View;

import app.ui.dialog.ProtocolDialogHelper;

/**
 * 首页营销会员协议弹窗（已绑定但未签署协议时显示）。
 */
public class MarketingDialogHelper {

    public void showDialog(Activity activity, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        // Passes cancelListener before confirmListener, the reverse of this method's order, so
        // keep it matched to showProtocolDialog's parameters.
        new ProtocolDialogHelper().showProtocolDialog(activity, cancelListener, confirmListener);
    }
}
