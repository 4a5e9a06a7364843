/*
 * Builds a floating view whose inner content slides horizontally by animating its left margin
 * between 0 and the given margin plus 30dp. newInstance inflates the layout, stores margin and
 * gravity, then reapplies the start position, while onFinishInflate locates the content container.
 * startAnimator runs a 200 ms linear slide in either direction and reports start and end through
 * the optional Callback.
 */
package com.calsalia.app.maia.dxc.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.dxc.R;

public class DxcFloatingCirclePathView extends FrameLayout {

    /* 内容视图 */
    private ViewGroup mContentView;

    /* 回调 */
    private Callback mCallback;

    /* margin-right */
    private int mMarginRightDp;

    /* 动画方向 */
    private int mGravity;

    public DxcFloatingCirclePathView(Context context) {
        super(context);
    }

    public DxcFloatingCirclePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* 创建实例 */
    public static DxcFloatingCirclePathView newInstance(Context context, int marginRightDp, int gravity) {
        DxcFloatingCirclePathView floatingCirclePathView = (DxcFloatingCirclePathView) ViewUtils.newInstance
                (context, R.layout.maia_dxc_floating_circle_path_view);
        floatingCirclePathView.setMarginRightDp(marginRightDp);
        floatingCirclePathView.setGravity(gravity);
        // Needed a second time: onFinishInflate already ran during inflation with gravity and
        // margin still 0, which gave leftMargin 0; this call places the content using the real
        // values.
        floatingCirclePathView.applyStartMargin();
        return floatingCirclePathView;
    }

    /* 按gravity设置初始位置 */
    private void applyStartMargin() {
        FrameLayout.LayoutParams contentViewLayoutParams = (FrameLayout.LayoutParams)
                mContentView.getLayoutParams();
        if (contentViewLayoutParams == null) {
            return;
        }
        // Gravity 0 keeps the content at the left edge and any other value starts it offset; for
        // example, margin 16 plus 30dp at 3x density (90 px) gives leftMargin 106.
        if (mGravity == 0) {
            contentViewLayoutParams.leftMargin = 0;
        } else {
            contentViewLayoutParams.leftMargin = mMarginRightDp + ScreenUtils.dpToPxInt(30.0F);
        }
        mContentView.setLayoutParams(contentViewLayoutParams);
    }

    /* 设置margin-right */
    private void setMarginRightDp(int marginRightDp) {
        mMarginRightDp = marginRightDp;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mContentView = (ViewGroup) findViewById(R.id.ll_floating_content);
        // The fields still hold their defaults here, so the margin set now is a provisional 0
        // until newInstance reapplies it.
        applyStartMargin();
    }

    /* 设置回调 */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /* 设置gravity */
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    /* 开始动画 */
    public void startAnimator(final boolean stretch) {
        ValueAnimator valueAnimator;
        if (stretch) {
            // Stretching moves the left margin from 0 out to margin plus 30dp, and the else branch
            // covers the same distance back to 0, so the endpoints match the two positions
            // applyStartMargin sets.
            valueAnimator = ValueAnimator.ofInt(0, mMarginRightDp + ScreenUtils.dpToPxInt(30.0F));
        } else {
            valueAnimator = ValueAnimator.ofInt(mMarginRightDp + ScreenUtils.dpToPxInt(30.0F), 0);
        }
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the content's left margin and
                // reassigns the params so layout is requested again; the width is never touched.
                FrameLayout.LayoutParams contentViewLayoutParams = (FrameLayout.LayoutParams)
                        mContentView.getLayoutParams();
                //总长固定
                contentViewLayoutParams.leftMargin = (int) animation.getAnimatedValue();
                mContentView.setLayoutParams(contentViewLayoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mCallback != null) {
                    mCallback.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCallback != null) {
                    mCallback.onAnimationEnd();
                }
            }

            // Cancel and repeat need no handling; the animator is created without a repeat count.
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /* 回调接口 */
    public interface Callback {
        void onAnimationStart();
        void onAnimationEnd();
    }

}
