/*
 * Shrinks an image file in two stages: a power-of-two sampled decode brings the long side to at
 * most 2560, then an exact scale takes it down to 1280. The result goes to a new JPEG file in the
 * cache dir, and an undecodable image or a write failure returns the original file.
 */
package com.calsalia.app.maia.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo: scales it to at most 1280 px on its long side and saves it as JPEG (80) in the
 * cache folder.
 */
public class CompressHelper {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    private static CompressHelper instance;

    public static synchronized CompressHelper getDefault(Context context) {
        if (instance == null) {
            instance = new CompressHelper();
        }
        return instance;
    }

    public File compressToFile(Context context, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // Doubles the sample while the sampled long side exceeds 2560: a 6000 px side checks 6000,
        // then 3000, then stops at 1500 with sample 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            // A 1500 px long side gives scale 1280/1500 ≈ 0.853, so a 1500×1000 bitmap becomes
            // 1280×853.
            float scale = MAX_SIDE / (float) longSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        // The timestamp prefix keeps repeated compressions of the same file from overwriting each
        // other.
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + file.getName());
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            return out;
        } catch (IOException e) {
            return file;
        }
    }
}
