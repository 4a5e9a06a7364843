/*
 * Reports the default display's width in pixels through WindowManager, or -1 when the window
 * service is unavailable.
 */
package app.common.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils2 {

    public static int getScreenWidth(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager == null){
            return -1;
        }
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.x;
    }
}
