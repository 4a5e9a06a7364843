/*
 * Shrinks share images, either by lowering JPEG quality or by halving their size, and turns a
 * Drawable into a Bitmap. Both shrink methods pass null through and measure size as the length of
 * a JPEG encoding.
 */
package com.calsalia.app.maia.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * 分享图片压缩与转换
 */
public class BitmapUtils {

    /**
     * 按质量压缩到 maxKb 以内（质量降到 10 为止）
     */
    public static Bitmap onCompressPicQuality(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Steps quality down by 10 from 100 while the output exceeds maxKb. Quality 10 is the
        // floor, so the result may still be larger. For example, with maxKb 32 it tries 90, 80 and
        // so on until the output is at most 32768 bytes.
        while (baos.size() > maxKb * 1024 && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] data = baos.toByteArray();
        // Decoding the compressed bytes gives a new bitmap of the same size that carries the JPEG
        // loss.
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Falls back to the original bitmap if the bytes cannot be decoded.
        return result == null ? bitmap : result;
    }

    /**
     * 缩小尺寸直到 JPEG 大小不超过 maxBytes
     */
    public static Bitmap imgCompress(Bitmap bitmap, int maxBytes) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap;
        // Halves both sides on each pass, measured as a quality-85 JPEG. For example, 800×600
        // becomes 400×300, then 200×150. The loop stops once either side is 1 pixel.
        while (jpegSize(result) > maxBytes && result.getWidth() > 1 && result.getHeight() > 1) {
            result = Bitmap.createScaledBitmap(result, result.getWidth() / 2, result.getHeight() / 2, true);
        }
        return result;
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Returns the drawable's own bitmap, with nothing drawn.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, such as a color. Clamping to 1 keeps
        // createBitmap from rejecting the size.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        return baos.size();
    }
}
