/*
 * Edit-options bar inflated from a layout through newInstance. Once inflation finishes it caches
 * its child views and gives the done view a rounded background. On every measure pass it spreads
 * the color swatches evenly over the width left free. onMeasure reads the cached views directly,
 * so onFinishInflate must have run first.
 */
package com.calsalia.app.maia.image.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.image.R;

/**
 * <p>编辑操作 View</p>
 */
public class IMGEditOptionView extends LinearLayout {
    private IMGColorGroup mIMGColorGroupView;
    private ImageButton mUndoBtnView;
    private View mRgModesView;
    private View mDoodleView;
    private TextView mDoneView;

    public IMGEditOptionView(Context context) {
        super(context);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public IMGEditOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public IMGEditOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a solid rounded rectangle. The radius is in dp and converted to pixels, so 5 gives
     * the same visual corner at any density.
     */
    private GradientDrawable getBackgroundDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtils.dpToPx(radius));
        drawable.setColor(color);
        return drawable;
    }

    public static IMGEditOptionView newInstance(ViewGroup parent) {
        return (IMGEditOptionView) ViewUtils.newInstance(parent, R.layout.maia_image_edit_opt_layout);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mIMGColorGroupView = findViewById(R.id.cg_colors);
        mUndoBtnView = findViewById(R.id.btn_undo);
        mRgModesView = findViewById(R.id.rg_modes);
        mDoodleView = findViewById(R.id.rb_doodle);
        mDoneView = findViewById(R.id.tv_done);
        // The background is set in code after inflation, so it replaces whatever background the
        // layout gave this view.
        ViewUtils.setBackground(mDoneView, getBackgroundDrawable(Color.parseColor("#32a0f0"), 5));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Margins are computed after super.onMeasure because they need the measured widths.
        // setLayoutParams requests a new layout, so the margins take effect on the following pass.
        int colorGroupWidth = 0;
        int childCount = 0;

        for (int i = 0; i < mIMGColorGroupView.getChildCount(); i++) {
            View child = mIMGColorGroupView.getChildAt(i);
            if (child instanceof IMGColorRadio) {
                colorGroupWidth += child.getMeasuredWidth();
                childCount++;
            }
        }
        // Example: a 1080px bar with five 120px swatches and a 100px undo button leaves 380px.
        // That is split into six gaps of 63px, and integer division drops the remainder.
        int gapWidth = getMeasuredWidth() - colorGroupWidth - mUndoBtnView.getMeasuredWidth();
        int gap = gapWidth / (childCount + 1);
        LinearLayout.LayoutParams undoLP =
                (LinearLayout.LayoutParams) mUndoBtnView.getLayoutParams();
        // The gap goes right of the undo button. It also goes left of the doodle button, less the
        // mode group's left padding.
        undoLP.rightMargin = gap;
        mUndoBtnView.setLayoutParams(undoLP);
        LinearLayout.LayoutParams doodleLP =
                (LinearLayout.LayoutParams) mDoodleView.getLayoutParams();
        doodleLP.leftMargin = gap - mRgModesView.getPaddingLeft();
        mDoodleView.setLayoutParams(doodleLP);
    }
}
