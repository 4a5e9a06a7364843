/*
 * Shows a clickable text strip that slides its content right by animating the left margin ten
 * seconds after inflation. onFinishInflate finds the views, reads the screen width, wires the
 * click handler and queues a delayed message on ViewHandler, whose handleMessage calls
 * startAnimator. A click passes the stored url to the Callback and drops the pending message, and
 * detaching from the window drops it as well, so the slide runs only if neither happens first. As
 * a DxcFloatingWatcher it receives tips and url from DxcFloatingLayer.show.
 */
package com.calsalia.app.maia.dxc.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.dxc.R;
import com.calsalia.app.maia.dxc.listener.DxcFloatingWatcher;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;

/**
 * dxc出口浮动长条
 */
public class DxcFloatingLongStripView extends FrameLayout implements DxcFloatingWatcher {

    /* 消息：WHAT */
    private static final int MESSAGE_WHAT = 1001;

    /* 内容视图 */
    private ViewGroup mContentView;

    /* 文字视图 */
    private TextView mTextView;

    /* view事件处理handler */
    private ViewHandler mViewHandler;

    /* 回调 */
    private Callback mCallback;

    /* margin-right */
    private int mMarginRightDp;

    /* 屏幕宽度 */
    private int mScreenWidth;

    /* 动画中 */
    private boolean mIsAniming = false;

    /* 取消动画 */
    private boolean mCancelAnim = false;

    /* url */
    private String mUrl;

    public DxcFloatingLongStripView(Context context) {
        super(context);
    }

    public DxcFloatingLongStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* 创建实例 */
    public static DxcFloatingLongStripView newInstance(Context context, int marginRightDp) {
        DxcFloatingLongStripView floatingLongStripView = (DxcFloatingLongStripView)
                ViewUtils.newInstance(context, R.layout.maia_dxc_floating_long_strip_view);
        floatingLongStripView.setMarginRightDp(marginRightDp);
        return floatingLongStripView;
    }

    /* 设置margin-right */
    private void setMarginRightDp(int marginRightDp) {
        mMarginRightDp = marginRightDp;
    }

    /* 获取是否在动画中 */
    public boolean isAniming() {
        return mIsAniming;
    }

    /* 获取是否取消动画 */
    public boolean isCancelAnim() {
        return mCancelAnim;
    }

    @Override
    public void onDetachedFromWindow() {
        // Removing the queued message here stops the handler from starting an animation on a view
        // that is no longer attached.
        super.onDetachedFromWindow();
        //清除消息
        mViewHandler.removeMessages(MESSAGE_WHAT);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mContentView = (ViewGroup) findViewById(R.id.ll_floating_content);
        mTextView = (TextView) findViewById(R.id.tv_floating_text);
        mScreenWidth = ScreenUtils.getScreenWidth();
        // The handler must exist before the click listener and the delayed send below, since both
        // use it.
        mViewHandler = new ViewHandler(this);

        mContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instrumentation enter and exit calls bracket the click body for the monitoring
                // agent.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mCallback != null) {
                    // url is whatever setUrl last stored, or null if it was never set.
                    mCallback.onClick(v, mUrl);
                }
                // 点击后取消延时消息
                mViewHandler.removeMessages(MESSAGE_WHAT);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //10s后回缩
        mViewHandler.sendEmptyMessageDelayed(MESSAGE_WHAT, 10000);
    }

    /* 设置动画中状态 */
    public void setAniming(boolean animing) {
        // mIsAniming and mCancelAnim change only through these setters; startAnimator never
        // updates them, so callers must keep them in step with the animation.
        mIsAniming = animing;
    }

    /* 设置回调 */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /* 设置取消动画状态 */
    public void setCancelAnim(boolean cancelAnim) {
        mCancelAnim = cancelAnim;
    }

    /* 设置文字 */
    public void setText(String text) {
        mTextView.setText(text);
    }

    /* 设置提示信息 */
    @Override
    public void setTips(String tips) {
        // Tips write to the same TextView as setText, so whichever runs last wins.
        mTextView.setText(tips);
    }

    /* 设置url */
    @Override
    public void setUrl(String url) {
        mUrl = url;
    }

    /* 开始动画 */
    public void startAnimator() {
        // The end margin is screen width minus twice the margin minus 60dp; for example, 1080 px,
        // margin 48 and 60dp = 180 px at 3x give 1080 - 96 - 180 = 804, reached in 200 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, mScreenWidth - mMarginRightDp * 2 - ScreenUtils.dpToPxInt(60.0F));
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the left margin changes per frame; the width stays as the layout set it.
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

            // Cancel and repeat need no handling; no repeat count is set.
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
        /**
         * onClick carries the clicked view and the stored url; the start and end methods mirror
         * the animator's own events.
         */
        void onAnimationStart();
        void onAnimationEnd();
        void onClick(View v, String url);
    }

    /* view事件处理handler */
    public static class ViewHandler extends Handler {

        /* view */
        private WeakReference<DxcFloatingLongStripView> reference;

        /* 构造方法 */
        public ViewHandler(DxcFloatingLongStripView floatingLongStripView) {
            // The no-argument Handler constructor binds to the looper of the creating thread, and
            // the weak reference lets a pending delayed message outlive a discarded view without
            // keeping it in memory.
            this.reference = new WeakReference<>(floatingLongStripView);
        }

        @Override
        public void handleMessage(Message msg) {
            //view空处理
            if (reference == null) {
                return;
            }
            DxcFloatingLongStripView floatingLongStripView = reference.get();
            // If the view has been collected, the message does nothing.
            if (floatingLongStripView == null) {
                return;
            }
            // Only MESSAGE_WHAT triggers the slide; other message codes are ignored.
            switch (msg.what) {
                case MESSAGE_WHAT:
                    //开始动画
                    floatingLongStripView.startAnimator();
                    break;
                default:
                    break;
            }
        }
    }

}
