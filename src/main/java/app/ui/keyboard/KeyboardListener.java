/*
 * KeyboardPopup reports each changed keyboard height, zero when hidden, with the orientation.
 */
package app.ui.keyboard;

/**
 * 软键盘监听器
 */
public interface KeyboardListener {
	void onHeightChanged(int keyboardHeight, int orientation);
}
