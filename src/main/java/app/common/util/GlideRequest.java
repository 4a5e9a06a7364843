package app.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

import l.e.a.q.a_2;

/**
 * Request builder whose chained calls keep returning a {@link GlideRequest}.
 */
public class GlideRequest<TranscodeType> extends l.e.a.h_2<TranscodeType> implements Cloneable {
    /**
     * Each override below only narrows the return type so chained calls keep the GlideRequest
     * type. Each cast relies on the superclass returning an instance of this class, as builders
     * created in GlideRequests.a are.
     */
    public GlideRequest(l.e.a.c glide, l.e.a.i_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * l0 and y0 take a listener typed to TranscodeType, so a listener for another resource type is
     * rejected at compile time.
     */
    @Override
    public GlideRequest<TranscodeType> l0(l.e.a.q.f_2<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.l0(listener);
    }

    @Override
    public GlideRequest<TranscodeType> a(a_2<?> options) {
        return (GlideRequest<TranscodeType>) super.a(options);
    }

    @Override
    public GlideRequest<TranscodeType> c() {
        return (GlideRequest<TranscodeType>) super.c();
    }

    @Override
    public GlideRequest<TranscodeType> d() {
        return (GlideRequest<TranscodeType>) super.d();
    }

    /**
     * Narrowed so a copied request can be chained as GlideRequest. The cast assumes the superclass
     * copy keeps the runtime class, as a copy made through Object.clone would.
     */
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> f(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.f(resourceClass);
    }

    @Override
    public GlideRequest<TranscodeType> g(l.e.a.m.j.h_2 cacheStrategy) {
        return (GlideRequest<TranscodeType>) super.g(cacheStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> h() {
        return (GlideRequest<TranscodeType>) super.h();
    }

    @Override
    public GlideRequest<TranscodeType> i(DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.i(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> j(int resourceId) {
        return (GlideRequest<TranscodeType>) super.j(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> k() {
        return (GlideRequest<TranscodeType>) super.k();
    }

    @Override
    public GlideRequest<TranscodeType> y0(l.e.a.q.f_2<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.y0(listener);
    }

    @Override
    public GlideRequest<TranscodeType> z0(Uri uri) {
        return (GlideRequest<TranscodeType>) super.z0(uri);
    }

    @Override
    public GlideRequest<TranscodeType> A0(File file) {
        return (GlideRequest<TranscodeType>) super.A0(file);
    }

    @Override
    public GlideRequest<TranscodeType> B0(Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.B0(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> C0(Object model) {
        return (GlideRequest<TranscodeType>) super.C0(model);
    }

    @Override
    public GlideRequest<TranscodeType> D0(String path) {
        return (GlideRequest<TranscodeType>) super.D0(path);
    }

    @Override
    public GlideRequest<TranscodeType> O() {
        // Unlike the other overrides, the superclass result is discarded and this builder is
        // returned, so no cast is needed.
        super.O();
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> P() {
        return (GlideRequest<TranscodeType>) super.P();
    }

    @Override
    public GlideRequest<TranscodeType> Q() {
        return (GlideRequest<TranscodeType>) super.Q();
    }

    @Override
    public GlideRequest<TranscodeType> R() {
        return (GlideRequest<TranscodeType>) super.R();
    }

    @Override
    public GlideRequest<TranscodeType> U(int width, int height) {
        return (GlideRequest<TranscodeType>) super.U(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> V(int resourceId) {
        return (GlideRequest<TranscodeType>) super.V(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> W(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.W(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> X(Priority priority) {
        return (GlideRequest<TranscodeType>) super.X(priority);
    }

    /**
     * The type parameter ties the value to the option's type, so a mismatched value fails to
     * compile.
     */
    @Override
    public <Y> GlideRequest<TranscodeType> c0(l.e.a.m.d<Y> option, Y value) {
        return (GlideRequest<TranscodeType>) super.c0(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> d0(l.e.a.m.c key) {
        return (GlideRequest<TranscodeType>) super.d0(key);
    }

    @Override
    public GlideRequest<TranscodeType> e0(float value) {
        return (GlideRequest<TranscodeType>) super.e0(value);
    }

    @Override
    public GlideRequest<TranscodeType> f0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.f0(flag);
    }

    /**
     * The transformation is fixed to Bitmap whatever TranscodeType is.
     */
    @Override
    public GlideRequest<TranscodeType> g0(l.e.a.m.h_2<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.g0(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> k0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.k0(flag);
    }
}
