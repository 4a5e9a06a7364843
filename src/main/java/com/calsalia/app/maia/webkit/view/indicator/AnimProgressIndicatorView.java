/*
 * A horizontal, determinate progress bar on a 0 to 100 scale that fakes page-load progress.
 * start() animates from 0 to 90 over three seconds with deceleration and then waits there, and
 * complete() jumps to 100. Each call first cancels any running animation.
 */
package com.calsalia.app.maia.webkit.view.indicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * The page's top loading bar: start() runs it up to 90% while the page loads, complete() fills it.
 */
public class AnimProgressIndicatorView extends ProgressBar {
    private ValueAnimator animator;

    public AnimProgressIndicatorView(Context context) {
        this(context, null);
    }

    public AnimProgressIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        setIndeterminate(false);
    }

    public void start() {
        cancel();
        setProgress(0);
        animator = ValueAnimator.ofInt(0, 90);
        animator.setDuration(3000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> setProgress((int) a.getAnimatedValue()));
        animator.start();
    }

    public void complete() {
        // Cancelling first keeps a late animation frame from pulling the bar back below 100.
        cancel();
        setProgress(100);
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
