package com.calsalia.app.maia.image.edit.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calsalia.app.maia.image.edit.core.IMGText;

/**
 * 文字贴图
 */
public class IMGStickerTextView extends IMGStickerView {
    private TextView mTextView;
    private IMGText mText;

    public IMGStickerTextView(Context context) {
        super(context);
    }

    public IMGStickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateContentView(Context context) {
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mTextView.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding, padding, padding, padding);
        return mTextView;
    }

    public IMGText getText() {
        return mText;
    }

    public void setText(IMGText text) {
        mText = text;
        mTextView.setText(text.getText());
        mTextView.setTextColor(text.getTextColor());
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(10 * getResources().getDisplayMetrics().density);
        background.setColor(text.isSelected() ? text.getDrawableColor() : 0);
        mTextView.setBackground(background);
    }
}
