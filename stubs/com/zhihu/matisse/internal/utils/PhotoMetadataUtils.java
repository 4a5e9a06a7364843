// Stand-in for Matisse (com.zhihu.matisse.internal.utils.PhotoMetadataUtils): image sizes.
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.InputStream;

public final class PhotoMetadataUtils {

    private PhotoMetadataUtils() {
    }

    /** The image's own size, or (0, 0) when it can't be read. */
    public static Point getBitmapBound(ContentResolver resolver, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return new Point(0, 0);
        }
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * The size to show the image at on this screen: its own size, scaled down to the screen width
     * when wider; the screen size when the image can't be read.
     */
    public static Point getBitmapSize(Uri uri, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Point bound = getBitmapBound(activity.getContentResolver(), uri);
        if (bound.x <= 0 || bound.y <= 0) {
            return new Point(metrics.widthPixels, metrics.heightPixels);
        }
        if (bound.x > metrics.widthPixels) {
            float scale = (float) metrics.widthPixels / bound.x;
            return new Point(metrics.widthPixels, Math.round(bound.y * scale));
        }
        return bound;
    }

    public static float getSizeInMB(long sizeInBytes) {
        return sizeInBytes / 1024f / 1024f;
    }
}
