/*
 * A LinearLayout that holds one caller-supplied view at a time. It is built from a fixed layout
 * resource through ViewUtils. Each call to setView drops any earlier children and adds the new
 * view centred, filling both width and height.
 */
package com.calsalia.app.maia.webkit.view.tipsview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.webkit.R;

public class CommonCustomView extends LinearLayout {
    public CommonCustomView(Context context) {
        super(context);
    }

    public CommonCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast assumes the layout's root element is a CommonCustomView; any other root type throws
     * ClassCastException here, and the Context overload does the same.
     */
    public static CommonCustomView newInstance(ViewGroup parent) {
        return (CommonCustomView) ViewUtils.newInstance(parent, R.layout.maia_webkit_tip_custom_view);
    }

    public static CommonCustomView newInstance(Context context) {
        return (CommonCustomView) ViewUtils.newInstance(context, R.layout.maia_webkit_tip_custom_view);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setView(View view) {
        // Clearing first means the container only ever holds the latest view, so repeated setView
        // calls swap content instead of stacking children vertically or horizontally.
        this.removeAllViews();
        LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        this.addView(view, params);
    }
}
