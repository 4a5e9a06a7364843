/*
 * Attaches DialogActivity's title, message and confirm views, plus the confirm click handler,
 * starting from a root view. It detaches them again on unbind. The constructor looks up each view
 * by id and fails if one is missing. It keeps the confirm view so unbind can clear that view's
 * listener. unbind may run only once.
 */
package com.calsalia.wii.home.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.res3.IdRes;

public class DialogActivity_ViewBinding implements Unbinder {
    public DialogActivity target;

    public View viewBtnConfirm;

    public DialogActivity_ViewBinding(final DialogActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, IdRes.title_view, "field 'tvTitle'", TextView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, IdRes.tv_message, "field 'tvMessage'", TextView.class);
        // The confirm view is kept in a field because unbind must remove its listener after the
        // target reference is gone.
        viewBtnConfirm = Utils.findRequiredView(source, IdRes.btn_confirm, "field 'btnConfirm' and method 'onBackClick'");
        target.btnConfirm = Utils.castView(viewBtnConfirm, IdRes.btn_confirm, "field 'btnConfirm'", Button.class);

        // The debouncing listener drops rapid repeat clicks, so a double tap does not trigger
        // logout twice. The NBS calls bracket the handler to time the click.
        viewBtnConfirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.onBackClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void unbind() {
        DialogActivity target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.tvMessage = null;
        target.btnConfirm = null;

        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
    }
}
