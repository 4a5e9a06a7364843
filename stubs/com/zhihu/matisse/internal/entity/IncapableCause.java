// Stand-in for Matisse (com.zhihu.matisse.internal.entity.IncapableCause): why an item can't be
// picked, and how the user is told (a toast, a dialog, or not at all).
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zhihu.matisse.internal.ui.widget.IncapableDialog;

public class IncapableCause {
    public static final int TOAST = 0;
    public static final int DIALOG = 1;
    public static final int NONE = 2;

    private final int form;
    private final String message;

    public IncapableCause(String message) {
        this(TOAST, message);
    }

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    /** Tells the user the cause; a null cause tells nothing. */
    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null) {
            return;
        }
        if (cause.form == DIALOG && context instanceof FragmentActivity) {
            IncapableDialog.newInstance("", cause.message).show(
                    ((FragmentActivity) context).getSupportFragmentManager(), IncapableDialog.class.getName());
        } else if (cause.form != NONE) {
            Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
        }
    }
}
