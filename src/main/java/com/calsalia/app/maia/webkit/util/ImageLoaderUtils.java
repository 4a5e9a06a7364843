/*
 * Wraps Glide image loading around a softly held Context. getInstance builds a fresh instance on
 * each call. Every load first reads the Context back and checks that it still exists and, for an
 * Activity, that it is not finishing. The display methods also run only on the main thread and
 * otherwise do nothing, while getBitmap and getImagePath skip that check. Placeholder, error
 * image, center crop and disabled animation are built per call into RequestOptions. The listener
 * variants switch to bitmap loading so that a RequestListener<Bitmap> fits.
 */
package com.calsalia.app.maia.webkit.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calsalia.app.maia.base.util.LogUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;

public class ImageLoaderUtils {

    /**
     * 显示上下文的软引用
     */
    private SoftReference<Context> contextSoftReference;

    private ImageLoaderUtils() {
    }

    /**
     * Not a singleton: each call returns a new instance that holds only a soft reference, so the
     * instance does not keep the caller's Context alive.
     */
    public static ImageLoaderUtils getInstance(Context context) {
        ImageLoaderUtils instance = new ImageLoaderUtils();
        instance.contextSoftReference = new SoftReference<>(context);
        return instance;
    }

    /**
     * Returns false for null, such as a soft reference that has been cleared, or for a finishing
     * Activity. Any other Context, such as the application, counts as running.
     */
    private boolean isActivityRunning(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing();
        }
        return true;
    }

    /**
     * 显示图片通过URL
     *
     * @param imageView
     * @param url
     */
    public void displayImage(final ImageView imageView, final String url) {
        // Off the main thread the call is silently ignored, so callers on worker threads must post
        // to the main thread first.
        if (Util.isOnMainThread()) {
            Context context = contextSoftReference.get();
            if (isActivityRunning(context)) {
                Glide.with(context)
                        .load(url)
                        .into(imageView);
            }
        }
    }

    /**
     * 显示图片通过resource
     *
     * @param imageView
     * @param resource
     */
    public void displayImage(final ImageView imageView, int resource) {
        if (Util.isOnMainThread()) {
            Context context = contextSoftReference.get();
            if (isActivityRunning(context)) {
                Glide.with(context)
                        .load(resource)
                        .into(imageView);
            }
        }
    }

    public void displayImage(final ImageView imageView, final String url, int placeholderResId, int errorResId) {
        if (Util.isOnMainThread()) {
            Context context = contextSoftReference.get();
            if (isActivityRunning(context)) {
                // The placeholder shows while loading and the error resource shows on failure.
                // dontAnimate turns off Glide's default transition so the image swaps in directly.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(placeholderResId)
                        .error(errorResId)
                        .dontAnimate();

                Glide.with(context)
                        .load(url)
                        .apply(requestOptions)
                        .into(imageView);
            }
        }
    }

    public void displayImageCenterCrop(final ImageView imageView, final String url, int placeholderResId, int errorResId) {
        if (Util.isOnMainThread()) {
            Context context = contextSoftReference.get();
            if (isActivityRunning(context)) {
                // centerCrop scales the image to fill the view and crops the overflow.
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(placeholderResId)
                        .error(errorResId)
                        .dontAnimate();

                Glide.with(context)
                        .load(url)
                        .apply(requestOptions)
                        .into(imageView);
            }
        }
    }

    public void displayImage(final ImageView imageView, final String url, int placeholderResId, int errorResId, RequestListener<Bitmap> requestListener) {
        if (Util.isOnMainThread()) {
            Context context = contextSoftReference.get();
            if (isActivityRunning(context)) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(placeholderResId)
                        .error(errorResId)
                        .dontAnimate();

                // asBitmap makes the request decode to a Bitmap, which the RequestListener<Bitmap>
                // type needs. The listener is told of success or failure for this load.
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .apply(requestOptions)
                        .listener(requestListener)
                        .into(imageView);
            }
        }
    }

    public void displayImageCenterCrop(final ImageView imageView, final String url, int placeholderResId, int errorResId, RequestListener<Bitmap> requestListener) {
        if (Util.isOnMainThread()) {
            Context context = contextSoftReference.get();
            if (isActivityRunning(context)) {
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(placeholderResId)
                        .error(errorResId)
                        .dontAnimate();

                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .apply(requestOptions)
                        .listener(requestListener)
                        .into(imageView);
            }
        }

    }

    /**
     * 获取网络图片
     *
     * @param url
     * @param target
     */
    public void getBitmap(String url, com.bumptech.glide.request.target.CustomTarget<Bitmap> target) {
        // Unlike the display methods, this one has no main-thread check. The result arrives
        // through the target's callbacks, and nothing is loaded if the Context is gone.
        Context context = contextSoftReference.get();
        if (isActivityRunning(context)) {
            Glide.with(context)
                    .asBitmap()
                    .load(url).into(target);
        }
    }

    public String getImagePath(String url) {
        Context context = contextSoftReference.get();
        if (isActivityRunning(context)) {
            // downloadOnly fetches the source into Glide's disk cache, and submit returns a future
            // of that cached file.
            Future<File> futureFile = Glide.with(context)
                    .downloadOnly()
                    .load(url)
                    .submit();
            try {
                // get() blocks the calling thread until the download completes or fails.
                return futureFile.get().getAbsolutePath();
            } catch (InterruptedException e) {
                LogUtils.e(e);
                // Restores the interrupt flag that get() cleared, so callers further up can still
                // see the interruption.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                LogUtils.e(e);
            }
        }
        // An empty string means no path: the Context was gone, the download failed or the wait was
        // interrupted.
        return "";
    }
}
