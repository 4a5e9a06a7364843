package com.calsalia.app.maia.image.edit.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>贴图的容器</p>
 */
public class IMGStickerContainer extends ViewGroup {
    public IMGStickerContainer(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only a single child gets laid out; with zero or several children nothing is positioned.
        if (getChildCount() == 1) {
            View v = getChildAt(0);
            if (v != null) {
                // center the single child; l, t, r and b are in the parent's coordinates, the
                // child's in this container's, so the centre is half the width and height.
                int cl = ((r - l) >> 1) - (v.getMeasuredWidth() >> 1);
                // Halving is done by right shift. For example, l=0, r=1000 and a child width of
                // 300 give cl = 500 - 150 = 350; ct is worked out the same way.
                int ct = ((b - t) >> 1) - (v.getMeasuredHeight() >> 1);
                int cr = cl + v.getMeasuredWidth();
                int cb = ct + v.getMeasuredHeight();
                v.layout(cl, ct, cr, cb);
            }
        }
    }
}
