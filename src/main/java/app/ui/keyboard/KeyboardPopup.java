/*
 * Measures the soft-keyboard height with a zero-width, full-height popup window that resizes when
 * the input method opens. A global-layout listener on the popup content calls measureKeyboard.
 * That method subtracts the bottom of the visible frame from the display height and passes only
 * changed values to the listener. show needs the activity content to be attached to a window, and
 * release removes the layout listener and drops all held references.
 */
package app.ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.ui.ids.LayoutRes;

public class KeyboardPopup extends PopupWindow {
	
	public KeyboardListener listener;
	public Activity activity;
	public View contentView;
	public View anchorView;

	/**
	 * 软键盘横屏高度和竖屏高度，需要分别保存
	 */
	public int portraitHeight;
	public int landscapeHeight;
	/**
	 * Starts at 0, so a first measurement of 0 (keyboard hidden) is never reported.
	 */
	public int lastHeight = 0;

	public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// release sets contentView to null, so layout passes after release do nothing.
			if (null != contentView) {
				measureKeyboard();
			}
		}
	};

	public KeyboardPopup(Activity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = inflater.inflate(LayoutRes.keyboardContainer, null, false);
		this.setContentView(this.contentView);
		//SOFT_INPUT_STATE_ALWAYS_VISIBLE：总是保持可见，即界面被整体顶上去
		//SOFT_INPUT_ADJUST_RESIZE：调整可见区域
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// With ADJUST_RESIZE, needing the input method makes the popup window shrink when the
		// keyboard appears, which raises the bottom of the visible frame.
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.anchorView = activity.findViewById(android.R.id.content);
		// Zero width means the popup covers no content, while its full height still follows the
		// resize.
		this.setWidth(0);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * Unlike release, close keeps the layout listener and the references, so show can be called
	 * again later.
	 */
	public void close(){
		this.listener = null;
		this.dismiss();
	}

	/**
	 * 获取屏幕方向
	 */
	public final int getOrientation() {
		int orientation = activity.getResources().getConfiguration().orientation;
		return orientation;
	}

	/**
	 * 计算键盘高度
	 */
	public final void measureKeyboard(){
		final Point point = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(point);
		Rect rect = new Rect();
		contentView.getWindowVisibleDisplayFrame(rect);
		int orientation = getOrientation();
		//获取屏幕高度
		int screenHeight = point.y;
		//计算键盘高度
		int keyboardHeight = screenHeight - rect.bottom;
		// 当前键盘高度一致
		if(lastHeight == keyboardHeight){
			return;
		}
		lastHeight = keyboardHeight;
		//键盘被隐藏
		if(keyboardHeight == 0){
			notifyHeight(0, orientation);
			return;
		}
		// Portrait and landscape heights are stored separately, and only the field for the current
		// orientation is updated.
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			this.portraitHeight = keyboardHeight;
			notifyHeight(this.portraitHeight, orientation);
		}else{
			this.landscapeHeight = keyboardHeight;
			notifyHeight(this.landscapeHeight, orientation);
		}
	}

	/**
	 *  通知
	 */
	public final void notifyHeight(int height, int orientation){
		if(listener != null){
			listener.onHeightChanged(height, orientation);
		}
	}

	/**
	 * 释放资源
	 */
	public void release(){
		this.dismiss();
		// The listener is removed before contentView is set to null, because contentView is needed
		// to reach its tree observer.
		contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		//释放引用
		this.listener = null;
		this.activity = null;
		this.anchorView = null;
		this.contentView = null;
	}

	/**
	 * 设置键盘监听器
	 */
	public void setListener(KeyboardListener listener){
		this.listener = listener;
	}

	/**
	 * 展示监听弹窗，挂载到当前的Activity
	 */
	public void show(){
		//判断弹窗是否已显示
		if(!this.isShowing()){
			//判断Activity的内容视图是否已附加到窗口
			if(this.anchorView.getWindowToken() != null){
				this.setBackgroundDrawable(new ColorDrawable(0x00000000));
				this.showAtLocation(this.anchorView, Gravity.NO_GRAVITY, 0, 0);
			}
		}
	}
}
