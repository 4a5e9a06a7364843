/*
 * Glide bitmap transformation that stamps a tiled watermark text onto the decoded bitmap by
 * calling IMGPreviewUtils.bitmapAddWaterMark with a base text size of 12, which is scaled by
 * width. The width and height that Glide requests are not used, so the bitmap keeps its size.
 */
package com.calsalia.app.maia.image.preview.transformation;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calsalia.app.maia.image.preview.util.IMGPreviewUtils;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class IMGPreviewTransformation extends BitmapTransformation {

    private static final String ID = "com.calsalia.app.maia.image.preview.transformation.IMGPreviewTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private String waterMark;
    public static final int DEFAULT_WATER_MARK_COLOR = Color.parseColor("#80E9E9E9");
    private int PAINT_COLOR = Color.parseColor("#80E9E9E9");

    public IMGPreviewTransformation(String waterMark, int paintColor) {
        this.waterMark = waterMark;
        this.PAINT_COLOR = paintColor;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances compare equal and share one hash and one disk cache key, whatever
        // their text or color; IMGPreviewUtils puts the watermark and the color into the request
        // signature instead.
        return obj instanceof IMGPreviewTransformation;
    }

    @Override
    public int hashCode() {
        return 357041427;
    }

    @Override
    public Bitmap transform(BitmapPool pool,
                               Bitmap bitmap, int outWidth, int outHeight) {
        // Draws on the passed bitmap in place and returns that same object; with an empty
        // watermark it comes back untouched.
        return IMGPreviewUtils.bitmapAddWaterMark(bitmap, waterMark, PAINT_COLOR, 12);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
