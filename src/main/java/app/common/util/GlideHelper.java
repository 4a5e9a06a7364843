package app.common.util;

import android.content.Context;
import android.view.View;

public final class GlideHelper {

    /**
     * The cast needs the returned manager to be a GlideRequests.
     */
    public static GlideRequests getRequestManager(Context context) {
        return (GlideRequests) l.e.a.c.v(context);
    }

    public static GlideRequests getRequestManager(View view) {
        return (GlideRequests) l.e.a.c.w(view);
    }

}
