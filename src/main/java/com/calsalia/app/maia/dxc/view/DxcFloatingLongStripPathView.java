/*
 * Builds a long strip with a text label whose content slides right by animating its left margin
 * while its width is held fixed. newInstance inflates the layout, which runs onFinishInflate to
 * find the container and text view and read the screen width, and then stores the margin and text.
 * startAnimator fixes the width when the animation starts and moves the left margin over 300 ms,
 * reporting start and end through the optional Callback.
 */
package com.calsalia.app.maia.dxc.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.dxc.R;

public class DxcFloatingLongStripPathView extends FrameLayout {

    /* 内容视图 */
    private ViewGroup mContentView;

    /* 文字视图 */
    private TextView mTextView;

    /* 回调 */
    private Callback mCallback;

    /* margin-right */
    private int mMarginRightDp;

    /* 屏幕宽度 */
    private int mScreenWidth;

    public DxcFloatingLongStripPathView(Context context) {
        super(context);
    }

    public DxcFloatingLongStripPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* 创建实例 */
    public static DxcFloatingLongStripPathView newInstance(Context context, String text, int marginRightDp) {
        DxcFloatingLongStripPathView floatingLongStripPathView = (DxcFloatingLongStripPathView)
                ViewUtils.newInstance(context, R.layout.maia_dxc_floating_long_strip_path_view);
        floatingLongStripPathView.setMarginRightDp(marginRightDp);
        // setText relies on mTextView having been found in onFinishInflate during inflation.
        floatingLongStripPathView.setText(text);
        return floatingLongStripPathView;
    }

    /* 设置margin-right */
    private void setMarginRightDp(int marginRightDp) {
        mMarginRightDp = marginRightDp;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mContentView = (ViewGroup) findViewById(R.id.ll_floating_content);
        mTextView = (TextView) findViewById(R.id.tv_floating_text);
        // Screen width is read once here, so later rotation or resizing does not change the
        // distances startAnimator uses.
        mScreenWidth = ScreenUtils.getScreenWidth();
    }

    /* 设置回调 */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /* 设置文字 */
    public void setText(String text) {
        mTextView.setText(text);
    }

    /* 开始动画 */
    public void startAnimator() {
        // The end margin is screen width minus margin minus 30dp; for example, 1080 px, margin 48
        // and 30dp = 90 px at 3x give 942.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, mScreenWidth - mMarginRightDp - ScreenUtils.dpToPxInt(30.0F));
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FrameLayout.LayoutParams contentViewLayoutParams = (FrameLayout.LayoutParams)
                        mContentView.getLayoutParams();
                // Guards a minimum width of 60dp; onAnimationStart has already set the width to
                // screen width minus twice the margin, so this applies only when that result is
                // 60dp or less.
                if (contentViewLayoutParams.width <= ScreenUtils.dpToPxInt(60.0F)) {
                    contentViewLayoutParams.width = ScreenUtils.dpToPxInt(60.0F);
                }
                //总长固定
                contentViewLayoutParams.leftMargin = (int) animation.getAnimatedValue();
                mContentView.setLayoutParams(contentViewLayoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Width is set before the first frame so the strip keeps one size while only its
                // left edge moves; with the numbers above it is 1080 - 96 = 984.
                FrameLayout.LayoutParams contentViewLayoutParams = (FrameLayout.LayoutParams)
                        mContentView.getLayoutParams();
                //总长固定：宽度 = 总长 - marginleft - marginright
                contentViewLayoutParams.width = mScreenWidth - mMarginRightDp * 2;
                mContentView.setLayoutParams(contentViewLayoutParams);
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

            // Cancel and repeat need no handling; the animator has no repeat count set.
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
