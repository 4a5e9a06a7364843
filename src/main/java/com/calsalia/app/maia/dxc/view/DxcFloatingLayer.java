/*
 * Shows a view as its own window over the current top activity, using that activity's
 * WindowManager. Builder collects the content view, size, position, tips, url and callback, and
 * build copies them onto fresh window params. show adds the view when it is not attached and
 * otherwise just makes it visible, then pushes tips and url to content that implements
 * DxcFloatingWatcher; dismiss hides the view and removes the window if attached. isAdd and the
 * cached WindowManager together track attachment, and Callback reports onSuccess or onFail for add
 * and remove attempts and for missing content or window manager.
 */
package com.calsalia.app.maia.dxc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.dxc.listener.DxcFloatingWatcher;

public class DxcFloatingLayer {
	/* Window管理器 */
	private WindowManager mWindowManager;

	/* 浮层 */
	private View mContentView;

	/* 属性 */
	private WindowManager.LayoutParams mLayoutParams;

	/* 回调 */
	private Callback mCallback;

	/* 是否已经添加了浮层 */
	private boolean isAdd;

	/* 提示文字 */
	private String mTips;

	/* url */
	private String mUrl;

	/* 初始化属性 */
	private DxcFloatingLayer() {
		mLayoutParams = getParams();
	}

	/**
	 * Returns new params on each call: a wrap-content, translucent, application-type window
	 * anchored at the top-left, so the x and y from setPosition act as offsets from that corner.
	 */
	public WindowManager.LayoutParams getParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
                PixelFormat.TRANSLUCENT);
		params.flags = 196648;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		return params;
	}

	/* 获取WindowManager */
	private WindowManager getWindowManager() {
		// Kept while the view is added so dismiss removes it through the same manager. Otherwise
		// it is taken again from the current top activity.
		if (mWindowManager != null && isAdd) {
			return mWindowManager;
		}

        // With no top activity mWindowManager becomes null, which show and dismiss turn into
        // onFail.
        Activity activity = TopActivityProvider.getInstance().getTopActivity();
		mWindowManager = activity != null
				? (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE) : null;

		return mWindowManager;
	}

	/* 通知失败 */
	private void notifyFail() {
		if (mCallback != null) {
			mCallback.onFail();
		}
	}

	/* 通知成功 */
	private void notifySuccess() {
		if (mCallback != null) {
			mCallback.onSuccess();
		}
	}

	/* 设置回调 */
	private void setCallback(Callback callback) {
		mCallback = callback;
	}

	/* 设置内容视图 */
	private void setContentView(View contentView) {
		mContentView = contentView;
	}

	/* 设置位置 */
	private void setPosition(int x, int y) {
		mLayoutParams.x = x;
		mLayoutParams.y = y;
	}

	/* 设置大小 */
	private void setSize(int width, int height) {
		mLayoutParams.width = width;
		mLayoutParams.height = height;
	}

	/* 关闭浮层 */
	public void dismiss() {
		if (mContentView == null) {
			notifyFail();
			return;
		}

		WindowManager windowManager = getWindowManager();
		if (windowManager == null) {
			notifyFail();
			return;
		}

		if (mContentView != null) {
			mContentView.setVisibility(View.GONE);
		}

		// When the view was never added, dismiss only hides it and fires no callback.
		if (isAdd) {
			boolean success = false;
			try {
				windowManager.removeView(mContentView);
                //使用flag来标识是否添加mContentView
				isAdd = false;
				mWindowManager = null;
				success = true;
			} catch (Exception e) {
				LogUtils.e(e.getMessage());
			} finally {
				// If removeView throws, isAdd stays true and success stays false, so the caller
				// gets onFail and the cached manager is kept for another attempt.
				if (success || !isAdd) {
					notifySuccess();
				} else {
					notifyFail();
				}
			}
		}
	}

	/* 设置提示信息 */
	public void setTips(String tips) {
		mTips = tips;
	}

	/* 设置url */
	public void setUrl(String url) {
		mUrl = url;
	}

	/* 显示浮层 */
	public void show() {
		if (mContentView == null) {
			notifyFail();
			return;
		}

		WindowManager windowManager = getWindowManager();
		if (windowManager == null) {
			notifyFail();
			return;
		}

		if (mContentView != null) {
			mContentView.setVisibility(View.VISIBLE);
		}

        //未添加时才添加浮层
		if (!isAdd) {
			// Only a call made while the view is not attached adds the window; a repeat show while
			// attached just sets visibility and refreshes tips and url, with no callback.
			boolean success = false;
			try {
				windowManager.addView(mContentView, mLayoutParams);
                //使用flag来标识是否添加mContentView
				isAdd = true;
				success = true;
			} catch (Exception e) {
				LogUtils.e(e.getMessage());
			} finally {
				// If addView throws, both values stay false and the caller gets onFail; the
				// callback runs before tips and url are pushed below.
				if (success || isAdd) {
					notifySuccess();
				} else {
					notifyFail();
				}
			}
		}

		// Tips and url reach the content only once it is attached and only if it implements
		// DxcFloatingWatcher; otherwise they stay stored and unused.
		if (isAdd && mContentView instanceof DxcFloatingWatcher) {
			((DxcFloatingWatcher) mContentView).setTips(mTips);
			((DxcFloatingWatcher) mContentView).setUrl(mUrl);
		}
	}

	/* 回调接口 */
    public interface Callback {
        void onSuccess();
        void onFail();
    }

	/* 构建器 */
	public static class Builder {
		/* 回调 */
		private Callback callback;
		/* 内容视图 */
		private View contentView;
		/* 大小 */
		private int width;
		private int height;
		/* 位置 */
		private int initialX;
		private int initialY;
		/* 提示信息 */
		private String tips;
		/* url */
		private String url;

		public Builder() {

		}

		/* 设置回调 */
		public Builder setCallback(Callback callback) {
			this.callback = callback;
			return this;
		}

		/* 设置内容视图 */
		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		/* 设置位置 */
		public Builder setPosition(int initialX, int initialY) {
			this.initialX = initialX;
			this.initialY = initialY;
			return this;
		}

		/* 设置大小 */
		public Builder setSize(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		/* 设置提示信息 */
		public Builder setTips(String tips) {
			this.tips = tips;
			return this;
		}

		/* 设置url */
		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		/* 构建浮层 */
		public DxcFloatingLayer build() {
            DxcFloatingLayer floatingLayer = new DxcFloatingLayer();
			floatingLayer.setContentView(contentView);
			// Width and height are 0 when setSize was never called, and they replace the
			// WRAP_CONTENT values from getParams.
			floatingLayer.setSize(width, height);
			floatingLayer.setPosition(initialX, initialY);
			floatingLayer.setTips(tips);
			floatingLayer.setUrl(url);
			floatingLayer.setCallback(callback);
			return floatingLayer;
		}
	}
}
