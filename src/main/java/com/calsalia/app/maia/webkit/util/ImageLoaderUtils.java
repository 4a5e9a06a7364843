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

import l.e.a.c;
import l.e.a.q.f_2;
import l.e.a.q.g_2;
import l.e.a.s.k_2;

public class ImageLoaderUtils {

    /**
     * 显示上下文的软引用
     */
    private SoftReference<Context> contextSoftReference;

    private ImageLoaderUtils() {
    }

    public static ImageLoaderUtils getInstance(Context context) {
        ImageLoaderCreater.mInstance.contextSoftReference = new SoftReference<>(context);
        return ImageLoaderCreater.mInstance;
    }

    public static class ImageLoaderCreater {
        private static ImageLoaderUtils mInstance = new ImageLoaderUtils();

        private ImageLoaderCreater() {
        }
    }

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
        if (k_2.s()) {
            Context context = contextSoftReference.get();
            if (isActivityRunning(context)) {
                c.v(context)
                        .m(url)
                        .w0(imageView);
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
        if (k_2.s()) {
            Context context = contextSoftReference.get();
            if (isActivityRunning(context)) {
                c.v(context)
                        .l(resource)
                        .w0(imageView);
            }
        }
    }

    public void displayImage(final ImageView imageView, final String url, int placeholderResId, int errorResId) {
        if (k_2.s()) {
            Context context = contextSoftReference.get();
            if (isActivityRunning(context)) {
                g_2 requestOptions = new g_2()
                        .V(placeholderResId)
                        .j(errorResId)
                        .h();

                c.v(context)
                        .m(url)
                        .a(requestOptions)
                        .w0(imageView);
            }
        }
    }

    public void displayImageCenterCrop(final ImageView imageView, final String url, int placeholderResId, int errorResId) {
        if (k_2.s()) {
            Context context = contextSoftReference.get();
            if (isActivityRunning(context)) {
                g_2 requestOptions = new g_2()
                        .c()
                        .V(placeholderResId)
                        .j(errorResId)
                        .h();

                c.v(context)
                        .m(url)
                        .a(requestOptions)
                        .w0(imageView);
            }
        }
    }

    public void displayImage(final ImageView imageView, final String url, int placeholderResId, int errorResId, f_2<Bitmap> requestListener) {
        if (k_2.s()) {
            Context context = contextSoftReference.get();
            if (isActivityRunning(context)) {
                g_2 requestOptions = new g_2()
                        .V(placeholderResId)
                        .j(errorResId)
                        .h();

                c.v(context)
                        .b()
                        .D0(url)
                        .a(requestOptions)
                        .y0(requestListener)
                        .w0(imageView);
            }
        }
    }

    public void displayImageCenterCrop(final ImageView imageView, final String url, int placeholderResId, int errorResId, f_2<Bitmap> requestListener) {
        if (k_2.s()) {
            Context context = contextSoftReference.get();
            if (isActivityRunning(context)) {
                g_2 requestOptions = new g_2()
                        .c()
                        .V(placeholderResId)
                        .j(errorResId)
                        .h();

                c.v(context)
                        .b()
                        .D0(url)
                        .a(requestOptions)
                        .y0(requestListener)
                        .w0(imageView);
            }
        }

    }

    /**
     * 获取网络图片
     *
     * @param url
     * @param target
     */
    public void getBitmap(String url, l.e.a.q.j.c<Bitmap> target) {
        Context context = contextSoftReference.get();
        if (isActivityRunning(context)) {
            c.v(context)
                    .b()
                    .D0(url).t0(target);
        }
    }

    public String getImagePath(String url) {
        Context context = contextSoftReference.get();
        if (isActivityRunning(context)) {
            Future<File> futureFile = c.v(context)
                    .d()
                    .D0(url)
                    .G0();
            try {
                return futureFile.get().getAbsolutePath();
            } catch (InterruptedException e) {
                LogUtils.e(e);
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                LogUtils.e(e);
            }
        }
        return "";
    }
}
