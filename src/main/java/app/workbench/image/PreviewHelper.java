/*
 * Opens previews for images and other files. Non-GIF images go to a zoomable GPreviewBuilder
 * gallery, and everything else goes to FilePreviewActivity. The "OnTop" variants look up the
 * current top activity themselves and do nothing when none is usable. The static initializer
 * installs ImageLoader2 as the ZoomMediaLoader loader when the class loads, before any preview
 * starts here. Base64 images are handed to ImageLoader2 as pending data before their preview
 * opens.
 */
package app.workbench.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;

import com.calsalia.wii.workbench.activity.FilePreviewActivity;
import com.calsalia.wii.workbench.bean.ThumbViewInfo;
import com.previewlibrary.GPreviewBuilder;

import java.util.Stack;

import app.common.util.ActivityStack;
import app.common.util.DeviceUtil;
import app.common.util.FileUtil;
import com.previewlibrary.ZoomMediaLoader;

public class PreviewHelper {

    static {
        ZoomMediaLoader.getInstance().init(new ImageLoader2());
    }

    /**
     * Returns null when the stack is missing, or its top entry is null or finishing. Stack.peek
     * throws on an empty stack, so one activity must be present.
     */
    public static Activity getTopActivity() {
        Stack<Activity> activities = ActivityStack.getInstance().getActivities();
        if (activities != null) {
            Activity activity = activities.peek();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Builds a zero-size rect at the screen centre. For example, a 1080x2340 screen gives left =
     * right = 540 and top = bottom = 1170.
     */
    public static Rect centerRect(Activity activity) {
        Rect rect = new Rect();
        Point size = DeviceUtil.getScreenSize(activity);
        int centerX = size.x / 2;
        int centerY = size.y / 2;
        rect.left = centerX;
        rect.right = centerX;
        rect.top = centerY;
        rect.bottom = centerY;
        return rect;
    }

    public static GPreviewBuilder createBuilder(Activity activity) {
        return GPreviewBuilder.from(activity);
    }

    /**
     * A null rect, or one with all four edges at 0, counts as empty, and previewImageWithRect then
     * uses centerRect.
     */
    public static boolean isEmptyRect(Rect rect) {
        return rect == null || (rect.top == 0 && rect.bottom == 0 && rect.left == 0 && rect.right == 0);
    }


    /**
     * The data is stored in ImageLoader2 first, so it is in place when the preview asks the loader
     * for this fixed URL.
     */
    public static void previewBase64(Activity activity, String base64, Rect rect) {
        ImageLoader2.setPendingBase64(base64);
        previewImageWithRect(activity, "app://preview.example/image/base64", rect);
    }

    public static void openFile(Activity activity, String url) {
        openFileNamed(activity, url, null);
    }

    /**
     * GIFs and non-image files take the FilePreviewActivity route. The display name extra is added
     * only when a title is given.
     */
    public static void openFileNamed(Activity activity, String url, String title) {
        if (FileUtil.isImageFile(url) && !FileUtil.isGifFile(url)) {
            previewImage(activity, url);
            return;
        }
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("key_path", url);
        if (title != null) {
            intent.putExtra("key_file_name", title);
        }
        activity.startActivity(intent);
    }

    public static void openFileOnTop(String url, String title) {
        Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        openFileNamed(activity, url, title);
    }

    public static void previewImage(Activity activity, String url) {
        previewImageWithRect(activity, url, null);
    }

    /**
     * Previews one item at index 0. Drag is enabled with a 0.6 value, and the bounds come from the
     * given rect or from the screen centre.
     */
    public static void previewImageWithRect(Activity activity, String url, Rect rect) {
        ThumbViewInfo info = new ThumbViewInfo(url);
        info.setBounds((isEmptyRect(rect) ? centerRect(activity) : rect));
        GPreviewBuilder createBuilder = createBuilder(activity);
        createBuilder.setSingleData(info);
        createBuilder.setCurrentIndex(0);
        createBuilder.setDrag(true, 0.6F);
        createBuilder.setSingleShowType(false);
        createBuilder.start();
    }

    public static void previewImageOnTop(String url) {
        Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        previewImage(activity, url);
    }
}
