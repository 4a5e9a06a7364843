/*
 * Supplies a static factory that inflates the big floating circle layout and casts its root to
 * this class, so that root must be this view type or the cast fails; otherwise it behaves as a
 * plain FrameLayout.
 */
package com.calsalia.app.maia.dxc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.dxc.R;

/**
 * dxc出口浮动大圆
 */
public class DxcFloatingCircleView extends FrameLayout {

    public DxcFloatingCircleView(Context context) {
        super(context);
    }

    public DxcFloatingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* 创建实例 */
    public static DxcFloatingCircleView newInstance(Context context) {
        return (DxcFloatingCircleView) ViewUtils.newInstance(context, R.layout.maia_dxc_floating_circle_view);
    }

}
