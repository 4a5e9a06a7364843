/*
 * Opens or closes the soft keyboard when the page calls the MAKeyboard bridge with
 * /openDefaultKeyboard or /closeKeyboard. It uses an InputMethodManager taken from the application
 * context and the window of the activity it was given.
 */
package com.calsalia.app.maia.webkit.handler;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;

public class KeyboardHandler implements IBridgehandler {

    public final static String HANDLER_NAME = "MAKeyboard";
    public static final String SHOW = "/openDefaultKeyboard";
    public static final String HIDE = "/closeKeyboard";

    private Activity curActivity;
    private InputMethodManager imm;

    public KeyboardHandler(Activity curActivity) {
        this.curActivity = curActivity;
        this.imm = (InputMethodManager) GlobalConfig.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean handler(Message message) {
        String path = message.getPath();
        if (SHOW.equals(path)) {
            // toggleSoftInput flips the keyboard's state, so calling it while the keyboard is
            // already shown can close it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (HIDE.equals(path)) {
            imm.hideSoftInputFromWindow(curActivity.getWindow().getDecorView().getWindowToken(), 0);
        }
        // Returns true for every path, including unknown ones, so every message routed here is
        // reported as handled.
        return true;
    }

}
