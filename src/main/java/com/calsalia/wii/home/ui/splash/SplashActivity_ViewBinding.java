/*
 * Binds SplashActivity's splash image. The constructor looks up the required ImageView in source
 * and assigns it to ivSplash. unbind clears the field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.calsalia.wii.home.ui.splash;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import app.res3.IdRes;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.ivSplash = Utils.findRequiredViewAsType(source, IdRes.SPLASH_IMAGE, "field 'ivSplash'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivSplash = null;
    }
}
