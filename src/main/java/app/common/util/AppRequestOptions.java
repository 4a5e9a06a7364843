package app.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import l.e.a.q.a_2;

/**
 * Each override only narrows the return type so chained calls keep AppRequestOptions; the casts
 * need the superclass to return an instance of this class.
 */
public final class AppRequestOptions extends l.e.a.q.g_2 implements Cloneable {

    /**
     * super.clone() keeps the runtime class, so the cast holds.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    /**
     * Unlike the others, this returns this whatever the superclass call returns.
     */
    @Override
    public AppRequestOptions O() {
        super.O();
        return this;
    }

    @Override
    public AppRequestOptions R() {
        return (AppRequestOptions) super.R();
    }

    @Override
    public AppRequestOptions e0(float sizeMultiplier) {
        return (AppRequestOptions) super.e0(sizeMultiplier);
    }

    @Override
    public AppRequestOptions f(Class<?> clazz) {
        return (AppRequestOptions) super.f(clazz);
    }

    @Override
    public AppRequestOptions g(l.e.a.m.j.h_2 diskCacheStrategy) {
        return (AppRequestOptions) super.g(diskCacheStrategy);
    }


    @Override
    public AppRequestOptions U(int width, int height) {
        return (AppRequestOptions) super.U(width, height);
    }

    @Override
    public AppRequestOptions V(int resourceId) {
        return (AppRequestOptions) super.V(resourceId);
    }


    @Override
    public AppRequestOptions W(Drawable drawable) {
        return (AppRequestOptions) super.W(drawable);
    }


    @Override
    public AppRequestOptions X(Priority priority) {
        return (AppRequestOptions) super.X(priority);
    }

    @Override
    public <Y> AppRequestOptions c0(l.e.a.m.d<Y> option, Y toWrite) {
        return (AppRequestOptions) super.c0(option, toWrite);
    }

    @Override
    public AppRequestOptions d0(l.e.a.m.c signature) {
        return (AppRequestOptions) super.d0(signature);
    }

    @Override
    public AppRequestOptions f0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.f0(skipMemoryCache);
    }

    @Override
    public AppRequestOptions g0(l.e.a.m.h_2<Bitmap> transformation) {
        return (AppRequestOptions) super.g0(transformation);
    }

    @Override
    public AppRequestOptions k0(boolean isTransformationRequired) {
        return (AppRequestOptions) super.k0(isTransformationRequired);
    }

    @Override
    public AppRequestOptions i(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.i(strategy);
    }

    @Override
    public AppRequestOptions j(int resourceId) {
        return (AppRequestOptions) super.j(resourceId);
    }

    @Override
    public AppRequestOptions k() {
        return (AppRequestOptions) super.k();
    }


    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public AppRequestOptions Q() {
        return (AppRequestOptions) super.Q();
    }

    @Override
    public AppRequestOptions P() {
        return (AppRequestOptions) super.P();
    }

    @Override
    public AppRequestOptions h() {
        return (AppRequestOptions) super.h();
    }

    @Override
    public AppRequestOptions a(a_2<?> o) {
        return (AppRequestOptions) super.a(o);
    }

}
