/*
 * Animates a view's layout height between two pixel values by rewriting its layout params on each
 * frame.
 */
package com.calsalia.app.maia.webkit.view.dialog;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    private final View view;
    private float perValue;
    private final int originalHeight;

    public HeightAnimation(View view, int fromHeight, int toHeight) {
        this.view = view;
        originalHeight = fromHeight;
        perValue = toHeight - originalHeight;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Height is from + (to - from) × t; for example, 100 to 300 at t = 0.5 gives 200.
        // requestLayout then applies the new height.
        view.getLayoutParams().height = (int) (originalHeight + perValue * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
