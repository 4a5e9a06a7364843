package com.calsalia.app.maia.image.edit.core.util;

/**
 * 编辑工具
 */
public class IMGEditUtils {

    /**
     * The largest power of two not above rawSampleSize (at least 1): 3 gives 2, 5 gives 4.
     */
    public static int inSampleSize(int rawSampleSize) {
        int size = 1;
        while (size * 2 <= rawSampleSize) {
            size *= 2;
        }
        return size;
    }
}
