/*
 * Drives dismissal of a picker that is either a Dialog or a view attached to a decor view. dismiss
 * picks the path through isDialog, which returns false here; the view path optionally plays
 * exitAnimation on rootView and then calls onDismissed, which posts removal of containerView from
 * parentHolder.decorView, resets shown and animating, and notifies dismissListener.
 */
package com.calsalia.wii.lib_view.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;

import app.ui.common.picker.listener.OnDismissListener;
import app.ui.common.picker.model.PickerConfig;

/**
 * 基类
 */
public class BasePickerView {

    public ViewGroup containerView;
    public boolean animated = true;
    public boolean shown;
    public boolean animating;
    public OnDismissListener dismissListener;
    public ViewGroup rootView;
    public PickerConfig parentHolder;
    public Dialog dialog;
    public Animation exitAnimation;

    public BasePickerView(Context context) {
    }

    public void dismiss() {
        if(isDialog()){
            dismissDialog();
        }else {
            // animating blocks a second dismiss until onDismissed's posted task clears it.
            if (animating) return;
            if (animated) {
                exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onDismissed();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                rootView.startAnimation(exitAnimation);
            } else {
                onDismissed();
            }
            // Set after onDismissed on both paths; this works because the reset in onDismissed is
            // posted and runs later, so this line cannot overwrite it.
            animating = true;
        }
    }

    public final void dismissDialog() {
        if(dialog!= null){
            dialog.dismiss();
        }
    }

    public void onDismissed() {
        parentHolder.decorView.post(new Runnable() {
            @Override
            public void run() {
                parentHolder.decorView.removeView(containerView);
                shown = false;
                animating = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss(BasePickerView.this);
                }
            }
        });
    }

    public boolean isDialog() {
        return false;
    }
}
