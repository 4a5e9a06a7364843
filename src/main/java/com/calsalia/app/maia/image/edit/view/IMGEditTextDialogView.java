/*
 * Color-and-edit bar of the text dialog, inflated through newInstance. After inflation it caches
 * the color group and the edit button. Each measure pass sets the button's left margin to an even
 * share of the width not taken by the swatches and the button.
 */
package com.calsalia.app.maia.image.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.image.R;

/**
 * <p>文字编辑弹窗 View</p>
 */
public class IMGEditTextDialogView extends LinearLayout {
    private IMGColorGroup mIMGColorGroupView;
    private ImageView mEditBtnView;

    public IMGEditTextDialogView(Context context) {
        super(context);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public IMGEditTextDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public IMGEditTextDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static IMGEditTextDialogView newInstance(ViewGroup parent) {
        return (IMGEditTextDialogView) ViewUtils.newInstance(parent, R.layout.maia_image_text_dialog);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mIMGColorGroupView = findViewById(R.id.cg_colors);
        mEditBtnView = findViewById(R.id.btn_edit);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Same rule as the edit-options bar: with n swatches the free width is divided by n + 1.
        // For example, 1000px less four 150px swatches and a 100px button leaves 300px, and 300 /
        // 5 = 60px.
        int colorGroupWidth = 0;
        int childCount = 0;
        for (int i = 0; i < mIMGColorGroupView.getChildCount(); i++) {
            View child = mIMGColorGroupView.getChildAt(i);
            if (child instanceof IMGColorRadio) {
                colorGroupWidth += child.getMeasuredWidth();
                childCount++;
            }
        }
        int gapWidth = getMeasuredWidth() - colorGroupWidth - mEditBtnView.getMeasuredWidth();
        int gap = gapWidth / (childCount + 1);

        LinearLayout.LayoutParams newStickerLP = (LinearLayout.LayoutParams) mEditBtnView.getLayoutParams();
        // Only the left margin changes. If the swatches and button are wider than this view, the
        // gap is negative and pulls the button left.
        newStickerLP.leftMargin = gap;
        mEditBtnView.setLayoutParams(newStickerLP);
    }
}
