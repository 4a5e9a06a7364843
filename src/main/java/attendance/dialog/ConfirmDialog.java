/*
 * Shows a message in a titleless dialog with a single confirm button, which only dismisses it. The
 * layout is inflated and bound in onCreate. So the message set by the constructor is what appears
 * when the dialog is first shown.
 */
package attendance.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.workbench.res.LayoutIds;
import app.workbench.res.StringResIds;
import app.workbench.res.ViewIds;

public class ConfirmDialog extends AppCompatDialog {

    public String message;

    /**
     * Chains to the theme constructor with confirmDialogTheme and then stores the message. Using
     * the theme-only constructor leaves message null.
     */
    public ConfirmDialog(Context context, String message) {
        this(context, StringResIds.confirmDialogTheme);
        this.message = message;
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void onConfirm(View view) {
        dismiss();
    }

    public final void initLayout() {
        View layout = getLayoutInflater().inflate(LayoutIds.layoutConfirmDialog, null);
        bindViews(layout);
        setContentView(layout);
    }

    public final void bindViews(View layout) {
        TextView tvMsg = layout.findViewById(ViewIds.showTimeText);
        tvMsg.setText(message);

        Button btnConfirm = layout.findViewById(ViewIds.btnConfirm);
        btnConfirm.setOnClickListener(this::onConfirm);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is set, so this runs before initLayout
        // calls setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        initLayout();
    }
}
