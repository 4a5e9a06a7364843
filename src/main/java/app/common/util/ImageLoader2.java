/*
 * Static helpers that load images into ImageView targets with Glide, binding each request to the
 * view or context given. loadImage and loadRoundedImageDefault fall back to the shared
 * placeholderId, and the chain of overloads ends in one builder that adds placeholder and error
 * drawables only when their ids are non-zero.
 */
package app.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImageLoader2 {
    /**
     * Zero, the default until assigned, means loadImage shows no placeholder.
     */
    public static int placeholderId;

    public static void loadUri(Uri uri, ImageView imageView) {
        Glide.with(imageView.getContext()).load(uri).into(imageView);
    }

    public static void loadImage(String url, ImageView imageView) {
        loadImageWithPlaceholder(url, imageView, placeholderId);
    }

    public static void loadImageWithPlaceholder(String url, ImageView imageView, int placeholder) {
        loadImageWithPlaceholderAndError(url, imageView, placeholder, 0);
    }

    public static void loadImageWithPlaceholderAndError(String url, ImageView imageView, int placeholder, int error) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url);
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        if (error != 0) {
            request = request.error(error);
        }
        request.into(imageView);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView, int radius, int error) {
        // The bitmap is center-cropped and then rounded with a corner radius given in pixels.
        Glide.with(context).asBitmap().load(url).centerCrop().transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(radius))).error(error).into(imageView);
    }

    public static void loadRoundedImageDefault(String url, ImageView imageView) {
        // The corner radius is 5 dp converted to pixels, and placeholderId is reused as the error
        // drawable.
        loadRoundedImage(imageView.getContext(), url, imageView, DensityUtils2.dp2px(imageView.getContext(), 5.0f), placeholderId);
    }
}
