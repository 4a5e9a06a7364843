/*
 * Thin wrappers around LayoutInflater and View. They return the inflated view cast to whatever
 * type the caller assigns it to, so a mismatched type fails only at the call site.
 */
package com.calsalia.app.maia.core.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View inflation helpers.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Inflates the layout into the parent without attaching it.
     */
    public static <T extends View> T newInstance(ViewGroup parent, int layoutId) {
        // Passing the parent lets the layout's root layout_ attributes take effect, and false
        // leaves the caller to add the view.
        return (T) LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public static <T extends View> T newInstance(Context context, int layoutId) {
        // With no root, the layout's root layout_ attributes are dropped, and the view gets layout
        // params only when it is later added somewhere.
        return (T) LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
