/*
 * Shows a content view in its own application window, centred, using the window manager of the
 * current top activity. Instances come only from Builder, which stores the view and overwrites the
 * width and height of the layout params that getParams starts with. show and dismiss both get the
 * WindowManager lazily through getWindowManager and share the mIsAdd flag. As a result, repeated
 * show calls add the view once, and dismiss removes it only after a successful add.
 */
package com.calsalia.app.maia.webkit.view.progress;

import android.graphics.PixelFormat;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.util.LogUtils;

/**
 * 进度框浮层
 */
public class ProgressFloatingLayer {

    /**
     * 弹窗内容
     */
    private View mContentView;

    /**
     * 布局参数
     */
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * wManager
     */
    private WindowManager mWindowManager;

    /**
     * True only between a successful addView and a successful removeView; it keeps the same view
     * from being added or removed twice.
     */
    private boolean mIsAdd;

    private ProgressFloatingLayer() {
        // The default params are built first, so that Builder's setSize can overwrite just the
        // width and height afterwards.
        mLayoutParams = getParams();
    }

    private WindowManager getWindowManager() {
        // The manager is cached from the first successful lookup, so later calls keep using the
        // window manager of the activity that was on top at that time.
        if (mWindowManager != null) {
            return mWindowManager;
        }

        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        // With no top activity the field stays null and show and dismiss return without doing
        // anything; a later call tries the lookup again.
        if (activity != null) {
            mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * 设置浮层弹窗
     *
     * @param contentView
     */
    private void setContentView(View contentView) {
        mContentView = contentView;
    }

    /**
     * 设置布局参数
     *
     * @param width
     * @param height
     */
    private void setSize(int width, int height) {
        mLayoutParams.width = width;
        mLayoutParams.height = height;
    }

    public void dismiss() {
        WindowManager windowManager = getWindowManager();
        if (windowManager == null) {
            return;
        }
        if (mIsAdd) {
            try {
                windowManager.removeView(mContentView);
                mIsAdd = false;
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
    }

    /**
     * 获取布局参数
     */
    public WindowManager.LayoutParams getParams() {
        final int WRAP_CONTENT = WindowManager.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WRAP_CONTENT, WRAP_CONTENT,
                PixelFormat.TRANSLUCENT);
        // NOT_FOCUSABLE keeps key input with the window underneath, and NOT_TOUCH_MODAL lets
        // touches outside the layer's bounds reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.CENTER;

        params.width = WRAP_CONTENT;
        params.height = WRAP_CONTENT;
        return params;
    }

    /**
     * 添加浮层弹窗根视图
     */
    public void show() {
        WindowManager windowManager = getWindowManager();
        if (windowManager == null) {
            return;
        }
        if (!mIsAdd) {
            try {
                windowManager.addView(mContentView, mLayoutParams);
                mIsAdd = true;
            } catch (Exception e) {
                // If addView throws, for example because no content view was set, the message is
                // logged and mIsAdd stays false, so the next show tries again.
                LogUtils.e(e.getMessage());
            }
        }
    }

    public static class Builder {

        private View contentView;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * build always copies the builder's width and height over the WRAP_CONTENT defaults.
         * Fields never set through setSize stay WRAP_CONTENT.
         */
        public ProgressFloatingLayer build() {
            ProgressFloatingLayer floatingProgress = new ProgressFloatingLayer();
            floatingProgress.setContentView(contentView);
            floatingProgress.setSize(width, height);
            return floatingProgress;
        }
    }

}
