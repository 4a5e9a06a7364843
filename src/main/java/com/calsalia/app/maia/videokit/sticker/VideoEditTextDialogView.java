/*
 * Bottom bar of the text dialog that holds the color swatch group and an edit button. It spreads
 * the width left after the swatches and the button evenly, giving that share to the button as its
 * left margin.
 */
package com.calsalia.app.maia.videokit.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.videokit.R;

public class VideoEditTextDialogView extends LinearLayout {

    private VideoColorGroup mVideoColorGroupView;
    private ImageView mEditBtnView;

    public VideoEditTextDialogView(Context context) {
        super(context);
    }

    public VideoEditTextDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEditTextDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static VideoEditTextDialogView newInstance(ViewGroup viewGroup) {
        // Inflating the layout runs onFinishInflate, which binds both child views that onMeasure
        // later needs.
        return (VideoEditTextDialogView) ViewUtils.newInstance(viewGroup, R.layout.maia_videokit_text_dialog);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mVideoColorGroupView = findViewById(R.id.cg_colors);
        mEditBtnView = findViewById(R.id.btn_edit);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //计算除了 mEditBtnView 按钮以外的子 View 占的总宽度。
        int childWidth = 0;
        int count = 0;
        for (int index = 0; index < mVideoColorGroupView.getChildCount(); index++) {
            View child = mVideoColorGroupView.getChildAt(index);
            if (child instanceof VideoColorRadio) {
                childWidth += child.getMeasuredWidth();
                count++;
            }
        }
        //计算剩余在宽度
        int remaining = getMeasuredWidth() - childWidth - mEditBtnView.getMeasuredWidth();
        //计算剩余宽度所有的子 View 的间隔
        int margin = remaining / (count + 1);
        //更新 leftMargin
        LayoutParams lp = (LayoutParams) mEditBtnView.getLayoutParams();
        // Example: a 1080 px bar with six 100 px swatches and a 120 px button leaves 360 px. Split
        // into seven gaps this gives a 51 px margin, since the division truncates. With no
        // swatches the divisor is 1 and the button gets all the remaining width.
        lp.leftMargin = margin;
        mEditBtnView.setLayoutParams(lp);
    }

}
