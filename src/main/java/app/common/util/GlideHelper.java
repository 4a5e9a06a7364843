/*
 * Returns Glide request managers cast to GlideRequests; the cast holds only when Glide hands back
 * the app's generated GlideRequests type.
 */
package app.common.util;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    public static GlideRequests getRequestManager(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests getRequestManager(View view) {
        return (GlideRequests) Glide.with(view);
    }

}
