/*
 * Builds horizontal enter and exit animators for a floating window, moving it between its current
 * x and an off-screen x past the nearer screen edge. initValue picks that off-screen x. enterAnim
 * runs from it to params.x, and exitAnim runs the other way. Each update writes x into the shared
 * params and applies it through updateViewLayout.
 */
package com.calsalia.app.maia.webkit.floatwindow

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnAppFloatAnimator

open class AppFloatAnimatorForItem : OnAppFloatAnimator {

    private fun initValue(
        view: View,
        params: WindowManager.LayoutParams,
        manager: WindowManager
    ): Int {
        // Compares the gap left of the window (params.x) with the gap to its right. For example,
        // with rect.right 1080, x 100 and view.right 200, 100 < 780, so it returns -200, which is
        // past the left edge.
        val rect = Rect()
        manager.defaultDisplay.getRectSize(rect)
        // 如果小于->出重左边   如果大于->处理右边
        return if (params.x < (rect.right - (params.x + view.right))) {
            -view.right
        } else {
            rect.right
        }
    }

    override fun enterAnim(
        view: View,
        params: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern
    ): Animator {
        val animator = ValueAnimator.ofInt(initValue(view, params, windowManager), params.x)
        // Zero duration makes the window jump straight to the end value instead of sliding.
        animator.duration = 0L
        animator.addUpdateListener { animation ->
            params.x = animation.animatedValue as Int
            windowManager.updateViewLayout(view, params)
        }
        return animator
    }

    override fun exitAnim(
        view: View,
        params: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern
    ): Animator {
        val animator = ValueAnimator.ofInt(params.x, initValue(view, params, windowManager))
        animator.duration = 0L
        animator.addUpdateListener { animation ->
            params.x = animation.animatedValue as Int
            windowManager.updateViewLayout(view, params)
        }
        return animator

    }
}
