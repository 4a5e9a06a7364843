/*
 * Coordinates one protocol dialog across callers through two static fields. The instance method
 * builds and shows the dialog and stores it in showingDialog. The static showProtocolDialog lets
 * another caller queue one action while that dialog is visible. Each of the two buttons ends in
 * runPendingAction, which clears the stored dialog and runs the queued action.
 */
package app.ui.dialog;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.calsalia.wii.R;
import com.calsalia.wii.lib_view.dialog.ProtocolDialog;

import app.common.util.ToastUtil;

/**
 * 营销会员协议弹窗。同一时间只显示一个；显示期间其他弹窗（如公告）等它关闭后再显示。
 */
public class ProtocolDialogHelper {

    public static ProtocolDialog showingDialog;
    public static View.OnClickListener pendingAction;

    /**
     * 协议弹窗正在显示时，记下关闭后要执行的操作并返回 true；否则返回 false。
     */
    public static boolean showProtocolDialog(Activity activity, View.OnClickListener afterClosed) {
        if (showingDialog != null && showingDialog.isShowing()) {
            // Only one action is kept: a second call while the dialog is showing replaces the
            // first. The activity argument is not read.
            pendingAction = afterClosed;
            return true;
        }
        return false;
    }

    /**
     * 显示协议弹窗：取消与同意各自回调，随后执行等待中的操作。
     */
    public void showProtocolDialog(Activity activity, View.OnClickListener cancelListener, View.OnClickListener agreeListener) {
        // Nothing is shown, and showingDialog keeps its previous value.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ProtocolDialog.Builder builder = new ProtocolDialog.Builder(activity);
        builder.setTitle(R.string.marketing_protocol_title);
        builder.setContent(new SpannableStringBuilder(activity.getText(R.string.marketing_protocol_content)));
        builder.setLinkContent(new SpannableStringBuilder(activity.getText(R.string.marketing_protocol_link)));
        builder.setPositiveText(R.string.marketing_protocol_agree);
        builder.setNegativeText(R.string.marketing_protocol_cancel);
        builder.setCancelable(false);
        builder.setCancelListener(view -> {
            cancelListener.onClick(view);
            runPendingAction(view);
        });
        builder.setAgreementListener(new ProtocolDialog.AgreementListener() {
            @Override
            public void onCheckRequired() {
                // This path runs neither listener nor the pending action.
                ToastUtil.showToastRes(R.string.marketing_protocol_check_required);
            }

            @Override
            public void onClick(View view) {
                agreeListener.onClick(view);
                runPendingAction(view);
            }
        });
        showingDialog = builder.show();
    }

    public static void runPendingAction(View view) {
        // Both fields are cleared before the action runs, so an action that checks for a showing
        // dialog sees none.
        showingDialog = null;
        View.OnClickListener action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.onClick(view);
        }
    }
}
