/*
 * A layout that hands the release of the back key to a KeyCodeBack callback and returns the
 * callback's boolean as the dispatch result. The key-down event, all other keys, and every key
 * while no callback is set go through normal dispatch.
 */
package com.calsalia.app.maia.webkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutForKeyEvent extends RelativeLayout {

    private KeyCodeBack mKeyCodeBack;

    public RelativeLayoutForKeyEvent(Context context) {
        super(context);
    }

    public RelativeLayoutForKeyEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutForKeyEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelativeLayoutForKeyEvent(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When doAction returns false there is no fallback to normal dispatch, and the up event is
        // reported as unhandled.
        if (mKeyCodeBack != null && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return mKeyCodeBack.doAction();
        }

        return super.dispatchKeyEvent(event);
    }

    public void setKeyCodeBack(KeyCodeBack keyCodeBack) {
        mKeyCodeBack = keyCodeBack;
    }

    public interface KeyCodeBack {

        boolean doAction();
    }
}
