/*
 * Loading ring: this layout draws a thin grey circle, and a MiniAppCircleView dot child is rotated
 * endlessly around that circle's centre. The constructor builds the paint and adds the dot before
 * it creates the animator, because the animator targets the dot and reads its radius. start and
 * pause drive the animator, and onMeasure sizes the view to hold the ring plus the dot's diameter.
 */
package com.calsalia.app.maia.webkit.view.loading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.webkit.R;

import androidx.core.content.ContextCompat;

/**
 * 小程序启动异步加载动画
 */

public class MiniAppStartLoadingView extends RelativeLayout {
    private ObjectAnimator mRotateAnim;
    private Paint mCirclePaint;
    private PointF mCircleCenterPoint;
    /**
     * Ring radius R in pixels (32dp). It is also used for the dot's margins and the rotation
     * pivot.
     */
    private float mCircleRadius = ScreenUtils.dpToPx(32.0F);

    private MiniAppCircleView circleView;
    private Context mContext;

    public MiniAppStartLoadingView(Context context) {
        // Both constructors build the paint, the dot and the animator. start and pause
        // check the animator for null.
        this(context, null);
    }

    public MiniAppStartLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
        initRotateAnim();
    }

    /**
     * 初始化画笔
     */
    private void initPaint(){
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        // 防抖动
        mCirclePaint.setDither(true);
        // 过滤
        mCirclePaint.setFilterBitmap(true);

        mCirclePaint.setColor(ContextCompat.getColor(getContext(), R.color.maia_base_gainsboro));
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(ScreenUtils.dpToPx(0.5f));
        circleView = new MiniAppCircleView(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The dot's top-left corner sits at (R, 2R) in this layout, which puts its centre at (R +
        // r, 2R + r), where r is the dot radius.
        layoutParams.leftMargin = (int) mCircleRadius;
        layoutParams.topMargin = (int) (2 * mCircleRadius);
        circleView.setLayoutParams(layoutParams);
        addView(circleView);

        // The ring centre is (R + r, R + r), exactly one ring radius above the dot centre, so the
        // dot rests on the ring's lowest point.
        mCircleCenterPoint = new PointF(mCircleRadius + circleView.getRadius(), mCircleRadius + circleView.getRadius());
        // 必须加这行代码，否则 onDraw() 函数不会被调用
        setWillNotDraw(false);
    }

    private void initRotateAnim(){
        mRotateAnim = ObjectAnimator.ofFloat(circleView, "rotation", 0, 360f);
        // 旋转中心设为外圆圆心
        float pivotX = circleView.getRadius();
        // The pivot is in the dot's own coordinates. x = r is the dot centre, and y = r − R is one
        // ring radius above it, which is the ring centre. Example: r = 9 and R = 96 give a pivot
        // of (9, −87), so the dot travels along the ring.
        float pivotY = circleView.getRadius() - mCircleRadius;
        circleView.setPivotX(pivotX);
        circleView.setPivotY(pivotY);
        // One full turn every 2 seconds at constant speed, repeating until paused.
        mRotateAnim.setDuration(2 * 1000);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 绘制外层圆环
        canvas.drawCircle(mCircleCenterPoint.x, mCircleCenterPoint.y,mCircleRadius,mCirclePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: R = 96px and r = 9px with no padding measure as 210 by 210.
        int width = (int) (getPaddingLeft() + mCircleRadius * 2 + circleView.getRadius() * 2 + getPaddingRight());//view的宽
        int height = (int) (getPaddingTop() + mCircleRadius * 2 + circleView.getRadius() * 2 + getPaddingBottom());//view的高
        setMeasuredDimension(width, height);
    }

    /**
     * 暂停动画
     */
    public void pause(){
        // Only a running animator is paused, so calling this before start does nothing.
        if(mRotateAnim != null && mRotateAnim.isRunning()){
            mRotateAnim.pause();
        }
    }

    /**
     * 开始动画
     */
    public void start() {
        if (mRotateAnim != null) {
            mRotateAnim.start();
        }
    }

}
