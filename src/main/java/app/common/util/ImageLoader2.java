package app.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class ImageLoader2 {
    /**
     * Stays 0 until assigned. loadImage skips the placeholder while it is 0, but
     * loadRoundedImageDefault passes it on as the error image.
     */
    public static int placeholderId;

    public static void loadUri(Uri uri, ImageView imageView) {
        l.e.a.c.v(imageView.getContext()).j(uri).w0(imageView);
    }

    public static void loadImage(String url, ImageView imageView) {
        loadImageWithPlaceholder(url, imageView, placeholderId);
    }

    public static void loadImageWithPlaceholder(String url, ImageView imageView, int placeholder) {
        loadImageWithPlaceholderAndError(url, imageView, placeholder, 0);
    }

    public static void loadImageWithPlaceholderAndError(String url, ImageView imageView, int placeholder, int error) {
        GlideRequest<Drawable> request = GlideHelper.getRequestManager(imageView).m(url);
        // Zero means none for both ids, so callers pass 0 to skip either image.
        if (placeholder != 0) {
            request = request.V(placeholder);
        }
        if (error != 0) {
            request = request.j(error);
        }
        request.w0(imageView);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView, int radius, int error) {
        GlideHelper.getContextRequestManager(context).b().D0(url).c().g0(new l.e.a.m.l.d.w_2(radius)).j(error).w0(imageView);
    }

    public static void loadRoundedImageDefault(String url, ImageView imageView) {
        loadRoundedImage(imageView.getContext(), url, imageView, DensityUtils2.dp2px(imageView.getContext(), 5.0f), placeholderId);
    }
}
