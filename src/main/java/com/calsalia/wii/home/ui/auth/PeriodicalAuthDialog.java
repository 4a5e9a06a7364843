/*
 * Shows a prompt asking the user to authenticate again, with an authenticate button and a second
 * button that either defers the prompt or logs out. Which of the two the second button does
 * depends on the remaining defer count held by PeriodicalAuthHelper. The constructor inflates the
 * layout, labels the buttons from that count and wires the clicks. Callers then set the title, the
 * message and an AuthCallback. Both clicks are reported only through that callback, so nothing
 * happens on click until a listener is set.
 */
package com.calsalia.wii.home.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalia.app.maia.base.biz.service.KVDataService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;

import app.res3.IdRes;
import app.res3.LayoutRes;
import app.home.auth.PeriodicalAuthHelper;

public class PeriodicalAuthDialog extends Dialog {

    @Nullable
    public AuthCallback listener;

    public TextView titleView;
    public TextView messageView;
    public TextView actionButton;
    public TextView authButton;
    public KVDataService kvDataService;

    public PeriodicalAuthDialog(@NonNull Context context) {
        super(context);
        this.kvDataService = RouteProvider.getInstance().getService(KVDataService.class);
        // The owner activity is set only for Activity contexts, and the dismiss override depends
        // on it.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        setContentView(LayoutRes.dialog_prompt);
        titleView = findViewById(IdRes.title_view);
        messageView = findViewById(IdRes.message_view);
        actionButton = findViewById(IdRes.btn_cancel);
        authButton = findViewById(IdRes.btn_yes);
        authButton.setText("去认证");

        // The label reflects the count at construction: a count of 2 shows the defer text with 2
        // remaining, and 0 shows the logout text.
        int delayTimes = PeriodicalAuthHelper.getInstance().getDelayTimes();
        if (delayTimes > 0) {
            actionButton.setText("推迟(剩余" + delayTimes + "次)");
        } else {
            actionButton.setText("退出登录");
        }
        bindClicks();
    }

    private void onAuthClick(View view) {
        if (this.listener != null) {
            listener.onAuthenticate();
        }
    }

    /**
     * The count is read again at click time. With 1 left, one deferral is consumed, the dialog is
     * dismissed and onAction(false) is reported. With 0 left, onAction(true) asks the caller to
     * log out. With no listener the click does nothing, not even dismiss.
     */
    private void onActionClick(View view) {
        if (listener != null) {
            int delayTimes = PeriodicalAuthHelper.getInstance().getDelayTimes();
            if (delayTimes > 0) {
                //还可以推迟
                PeriodicalAuthHelper.getInstance().consumeDelay();
                dismiss();
                listener.onAction(false);
            } else {
                dismiss();
                listener.onAction(true);
            }

        }
    }

    @Override
    public void dismiss() {
        // The dialog dismisses only while an owner activity exists and is not finishing. A dialog
        // built from a non-Activity context has no owner, so calls here have no effect.
        Activity activity = getOwnerActivity();
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
    }

    public final void bindClicks() {
        authButton.setOnClickListener(this::onAuthClick);
        actionButton.setOnClickListener(this::onActionClick);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title hides the title view instead of showing blank text, while
        // setTitle(int) always makes it visible.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setMessage(CharSequence message) {
        // A null or empty message likewise hides the message view.
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    public void setListener(@Nullable AuthCallback listener) {
        this.listener = listener;
    }

    public interface AuthCallback {


        /**
         * 点击认证按钮
         */
        void onAuthenticate();

        /**
         * 点击推迟 或者 点击退出按钮
         *
         * @param logout 是否需要退出登录
         */
        void onAction(boolean logout);
    }
}
