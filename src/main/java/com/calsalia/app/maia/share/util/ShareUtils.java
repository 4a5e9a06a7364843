/*
 * Helpers for sharing: dp-to-pixel conversion at system density, file length lookup, thumbnail
 * size checks against per-type limits, and a timestamp-based transaction string.
 */
package com.calsalia.app.maia.share.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 分享用的小工具：尺寸换算、文件大小、缩略图大小检查、微信 transaction
 */
public class ShareUtils {

    /** 缩略图上限（KB）：默认 32，音视频（type 1）64，小程序（type 0）128 */
    private static final int THUMB_LIMIT_KB = 32;
    private static final int THUMB_LIMIT_KB_MEDIA = 64;
    private static final int THUMB_LIMIT_KB_MINI_APP = 128;

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 +
        // 0.5, which truncates to 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // A missing file gives 0, the same as an empty one.
        return file.exists() ? file.length() : 0;
    }

    public static boolean thumbSizeIsAllow(Bitmap thumb) {
        // Uses the 32 KB default. A null thumbnail measures 0, so it passes.
        return bitmapSize(thumb) <= THUMB_LIMIT_KB * 1024;
    }

    public static boolean thumbSizeIsAllow(Bitmap thumb, int type) {
        // Type 0 allows 128 KB and type 1 allows 64 KB (65536 bytes). Any other type gets 32 KB.
        int limit = type == 0 ? THUMB_LIMIT_KB_MINI_APP : type == 1 ? THUMB_LIMIT_KB_MEDIA : THUMB_LIMIT_KB;
        return bitmapSize(thumb) <= limit * 1024;
    }

    public static String buildShareTransaction(String type) {
        // Appends the current milliseconds to the type. Two calls in the same millisecond with the
        // same type give the same string.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static int bitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Measures the length of a quality-85 JPEG encoding, not the bitmap's memory size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        return baos.size();
    }
}
