/*
 * A process-wide Glide helper with an eagerly created singleton. One overload loads straight into
 * an ImageView, with a fallback drawable. The others load into CustomTarget objects and pass the
 * decoded Bitmap or Drawable to a caller-supplied listener, which may be null. Each call starts an
 * independent Glide request tied to the lifecycle of the given context.
 */
package com.calsalia.app.maia.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * 加载网络或本地图片为 Bitmap，结果交给 listener
     */
    public void showImage(Context context, String url, final BitmapTargetListener listener) {
        // A CustomTarget built with no size asks Glide for the source's original dimensions, so
        // large images arrive as full-size bitmaps.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onResourceReady(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadFailed(errorDrawable);
                }
            }

            // Nothing here keeps the bitmap after handing it over, so there is nothing to drop
            // when Glide clears the request.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public interface BitmapTargetListener {
        void onLoadFailed(@Nullable Drawable errorDrawable);

        void onResourceReady(@NonNull Bitmap resource);
    }

    /**
     * Loads the image into the view, with the given placeholder/error picture.
     */
    public void showImage(Context context, android.widget.ImageView imageView, String url, int defaultId) {
        // The same resource id serves as both placeholder and error image, so the view shows it
        // while loading and keeps it if the load fails.
        Glide.with(context).load(url).placeholder(defaultId).error(defaultId).into(imageView);
    }

    public void showImage(Context context, String url, final DrawableTargetListener listener) {
        Glide.with(context).load(url).into(new DrawableTarget(listener));
    }

    public void showImage(Context context, String url, int width, int height, final DrawableTargetListener listener) {
        // The width and height are passed to override and become the decode size, rather than the
        // size of any view.
        Glide.with(context).load(url).override(width, height).into(new DrawableTarget(listener));
    }

    /**
     * Forwards only successful loads to the listener. A failed load reaches the listener through
     * no call at all, because DrawableTargetListener has no failure method.
     */
    private static final class DrawableTarget extends CustomTarget<Drawable> {
        private final DrawableTargetListener listener;

        DrawableTarget(DrawableTargetListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            if (listener != null) {
                listener.onResourceReady(resource);
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }

    public interface DrawableTargetListener {
        void onResourceReady(Drawable resource);
    }
}
