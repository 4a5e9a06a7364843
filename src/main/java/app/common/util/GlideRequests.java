package app.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

/**
 * Request manager that hands out {@link GlideRequest} builders.
 */
public class GlideRequests extends l.e.a.i_2 {
    public GlideRequests(l.e.a.c glide, l.e.a.n.l_2 lifecycle, l.e.a.n.q_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequest<Drawable> j(Uri uri) {
        return (GlideRequest<Drawable>) super.j(uri);
    }

    @Override
    public GlideRequest<Drawable> k(File file) {
        return (GlideRequest<Drawable>) super.k(file);
    }

    @Override
    public GlideRequest<Drawable> l(Integer resourceId) {
        return (GlideRequest<Drawable>) super.l(resourceId);
    }

    @Override
    public GlideRequest<Drawable> m(String path) {
        return (GlideRequest<Drawable>) super.m(path);
    }

    @Override
    public void r(l.e.a.q.g_2 options) {
        // options are always wrapped into GlideOptions before being applied
        if (options instanceof GlideOptions) {
            super.r(options);
        } else {
            // A GlideOptions argument passes through unchanged. Any other options are applied onto
            // a fresh GlideOptions, so the superclass only ever receives GlideOptions from here.
            super.r(new GlideOptions().a(options));
        }
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> a(Class<ResourceType> resourceClass) {
        // Builds a GlideRequest directly instead of calling super, passing the inherited fields a
        // and b. The casts in the other methods of this class rely on the superclass creating its
        // builders through this method.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @Override
    public GlideRequest<Bitmap> b() {
        return (GlideRequest<Bitmap>) super.b();
    }

    @Override
    public GlideRequest<Drawable> c() {
        return (GlideRequest<Drawable>) super.c();
    }

    @Override
    public GlideRequest<File> d() {
        return (GlideRequest<File>) super.d();
    }

    @Override
    public GlideRequest<l.e.a.m.l.h.b> e() {
        return (GlideRequest<l.e.a.m.l.h.b>) super.e();
    }
}
