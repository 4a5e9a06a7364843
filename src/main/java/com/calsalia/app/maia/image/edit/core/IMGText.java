package com.calsalia.app.maia.image.edit.core;

import android.text.TextUtils;

/**
 * 贴图文字: the text, its color, and the fill color used when selected (fill mode).
 */
public class IMGText {
    private String text;
    private int textColor;
    private int drawableColor;
    private boolean isSelected;

    public IMGText(String text, int textColor, int drawableColor, boolean isSelected) {
        this.text = text;
        this.textColor = textColor;
        this.drawableColor = drawableColor;
        this.isSelected = isSelected;
    }

    public String getText() {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getDrawableColor() {
        return drawableColor;
    }

    public void setDrawableColor(int drawableColor) {
        this.drawableColor = drawableColor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }
}
