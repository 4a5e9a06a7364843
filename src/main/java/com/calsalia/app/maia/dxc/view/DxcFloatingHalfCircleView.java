/*
 * Static factory inflates the half-circle layout and casts its root to this class, so that root
 * must be this view type or the cast fails; the view adds nothing beyond FrameLayout.
 */
package com.calsalia.app.maia.dxc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.dxc.R;

/**
 * dxc出口浮动半圆
 */
public class DxcFloatingHalfCircleView extends FrameLayout {

    public DxcFloatingHalfCircleView(Context context) {
        super(context);
    }

    public DxcFloatingHalfCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* 创建实例 */
    public static DxcFloatingHalfCircleView newInstance(Context context) {
        return (DxcFloatingHalfCircleView) ViewUtils.newInstance(context, R.layout.maia_dxc_floating_half_circle_view);
    }

}
