/*
 * Carries the size, margin, colours and optional Bitmap used to build a code image, with factories
 * that pick a default size from a MaiaBarcodeFormat.
 */
package com.calsalia.app.maia.base.entity;

import android.graphics.Bitmap;

import com.calsalia.app.maia.base.common.scancode.MaiaBarcodeFormat;

/**
 * 构建2维码传输对象
 */
public class BuildBitmapOption {
    private int width;
    private int height;
    /**
     * Each new option starts with margin 1, opaque black foreground and opaque white background in
     * ARGB form; the factories change only width and height.
     */
    private int margin = 1;
    private int color = 0xff000000;
    private int backgroundColor = 0xffffffff;

    /**
     * No factory sets bitmap, so it is null until setBitmap is called.
     */
    private Bitmap bitmap;

    /**
     * QR_CODE, DATA_MATRIX and AZTEC get a square 200 by 200; every other format, including null,
     * goes to createBAR and gets 400 by 200, twice as wide as it is tall.
     */
    public static BuildBitmapOption create(MaiaBarcodeFormat format) {
        if (format == MaiaBarcodeFormat.QR_CODE
                || format == MaiaBarcodeFormat.DATA_MATRIX
                || format == MaiaBarcodeFormat.AZTEC) {
            return createQR();
        } else {
            return createBAR();
        }
    }

    public static BuildBitmapOption createBAR() {
        BuildBitmapOption option = new BuildBitmapOption();
        option.setWidth(400);
        option.setHeight(200);
        return option;
    }

    public static BuildBitmapOption createQR() {
        BuildBitmapOption option = new BuildBitmapOption();
        option.setWidth(200);
        option.setHeight(200);
        return option;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public int getMargin() {
        return margin;
    }

    public int getWidth() {
        return width;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
