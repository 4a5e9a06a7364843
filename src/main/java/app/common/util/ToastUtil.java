/*
 * Shows toasts with the application context and keeps only the latest one on screen. Every show
 * call goes through showToastWithDuration, which runs via runOnUiThread, so the shared toast field
 * is read and replaced only on the main thread.
 */
package app.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calsalia.wii.core.CoreApplication;

/**
 * <p>Toast 工具类</p>
 */

public class ToastUtil {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Toast toast = null;

    public static void runOnUiThread(Runnable runnable) {
        // Runs the task inline when already on the main looper; otherwise posts it to the main
        // handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 公用toast弹出方法
     *
     * @param id - 弹屏文字ID
     */
    public static void showToastRes(int id) {
        showToast(CoreApplication.getInstance().getString(id));
    }

    /**
     * 公用toast弹出方法
     *
     * @param text - 弹屏文字
     */
    public static void showToast(String text) {
        showToastWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(final String text, final int duration) {
        runOnUiThread(() -> {
            if (toast != null) {
                // Cancels the previous toast so that quick successive calls replace it instead of
                // queueing.
                toast.cancel();
			}
            toast = Toast.makeText(CoreApplication.getInstance(), text, duration);
	        toast.show();
        });
    }

    /**
     * 公用toast弹出方法，长时间显示
     *
     * @param text - 弹屏文字
     */
    public static void showLongToast(String text){
        showToastWithDuration(text, Toast.LENGTH_LONG);
    }
}
