// Stand-in for EasyFloat (com.lzf.easyfloat): a small floating window kept by tag.
package com.lzf.easyfloat.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnAppFloatAnimator;

/**
 * Slides the window in from the nearer screen side and out to it.
 */
public class AppFloatDefaultAnimator implements OnAppFloatAnimator {
    /**
     * sidePattern is ignored here: the window always slides to the nearer left or right edge,
     * whereas EasyFloat picks the edge from it and can slide vertically.
     */
    @Override
    public Animator enterAnim(final View view, final WindowManager.LayoutParams params, final WindowManager windowManager, SidePattern sidePattern) {
        return slide(view, params, windowManager, offScreenX(view, params, windowManager), params.x);
    }

    @Override
    public Animator exitAnim(View view, WindowManager.LayoutParams params, WindowManager windowManager, SidePattern sidePattern) {
        return slide(view, params, windowManager, params.x, offScreenX(view, params, windowManager));
    }

    private int offScreenX(View view, WindowManager.LayoutParams params, WindowManager windowManager) {
        int width = view.getContext().getResources().getDisplayMetrics().widthPixels;
        return params.x < width / 2 ? -view.getWidth() : width;
    }

    private Animator slide(final View view, final WindowManager.LayoutParams params, final WindowManager windowManager, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300L);
        animator.addUpdateListener(animation -> {
            params.x = (int) animation.getAnimatedValue();
            if (view.isAttachedToWindow()) {
                windowManager.updateViewLayout(view, params);
            }
        });
        return animator;
    }
}
