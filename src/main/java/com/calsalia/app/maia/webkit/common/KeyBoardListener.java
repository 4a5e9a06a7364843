/*
 * getInstance builds a new listener on every call. init must run after the activity's content view
 * is set, because it hooks a global-layout listener on the first child of the content frame. That
 * listener reruns resize on every layout pass, and lastVisibleHeight keeps state between passes.
 */
package com.calsalia.app.maia.webkit.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window the soft keyboard does not resize the content; this resizes the
 * content view to the visible part of the window so a page's inputs stay above the keyboard.
 */
public class KeyBoardListener {
    private final Activity activity;
    private View content;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams layoutParams;

    private KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public static KeyBoardListener getInstance(Activity activity) {
        return new KeyBoardListener(activity);
    }

    public void init() {
        if (activity == null) {
            return;
        }
        FrameLayout frame = activity.findViewById(android.R.id.content);
        // init does nothing if the content frame is empty or its first child does not have
        // FrameLayout params, since only those params get their height changed here.
        if (frame == null || frame.getChildCount() == 0) {
            return;
        }
        content = frame.getChildAt(0);
        if (!(content.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int visible = r.bottom;
        // The same visible bottom as last time means nothing changed. Returning early keeps this
        // listener's own requestLayout from setting off endless passes. lastVisibleHeight starts
        // at 0, so the first pass always runs.
        if (visible == lastVisibleHeight) {
            return;
        }
        int total = content.getRootView().getHeight();
        int keyboard = total - visible;
        // The keyboard counts as open when it covers more than a quarter of the root height. With
        // a 2000 px root and a bottom of 1200, 800 > 500, so the height becomes 1200. With a
        // bottom of 1900, 100 is not above 500, so the height returns to MATCH_PARENT.
        layoutParams.height = keyboard > total / 4 ? visible : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        lastVisibleHeight = visible;
    }
}
