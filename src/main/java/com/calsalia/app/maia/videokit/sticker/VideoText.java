/*
 * Mutable model of a text sticker: its text, the text and background colours, whether the
 * background is filled (selected) and a canceled flag; the getters treat null text as empty.
 */
package com.calsalia.app.maia.videokit.sticker;

import android.text.TextUtils;

public class VideoText {
    private String text;
    private int textColor;
    private int drawableColor;
    /**
     * Not set by the constructor, so it starts false.
     */
    private boolean isCanceled;
    private boolean isSelected;

    public VideoText(String text, int textColor, int drawableColor, boolean isSelected) {
        this.text = text;
        this.textColor = textColor;
        this.drawableColor = drawableColor;
        this.isSelected = isSelected;
    }

    public int getDrawableColor() {
        return drawableColor;
    }

    public String getText() {
        // Null or empty text reads as "", so getText().length() needs no null check.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Returns 0 for null text instead of calling length on it.
     */
    public int length() {
        return isEmpty() ? 0 : text.length();
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public void setDrawableColor(int color) {
        this.drawableColor = color;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}
