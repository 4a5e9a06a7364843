/*
 * Shows toast and loading popups for mini apps through one full-screen PopupWindow per manager
 * instance. getInstance returns a new manager on every call, so the window, countdown and showing
 * type belong to that object, and callers must keep the same instance to dismiss what they showed.
 * A show call builds the window on first use and records the type. setContentView then fills the
 * icon, text and animation from a parameter map, and for toasts it starts a countdown that
 * dismisses only if a toast is still the showing type. The Activity overload always anchors on the
 * decor view, while the Fragment overload reads the mask flag to set touchability and pick the
 * anchor.
 */
package com.calsalia.app.maia.webkit.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.CollectionUtils;
import com.calsalia.app.maia.core.util.ImageLoader;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.util.MiniAppUtils;

import java.io.File;
import java.util.Map;

/**
 * 统一管理popupwindow
 */
public class PopupWindowManager {
    /**
     * Compared with the type argument of show and dismiss. Any other type makes setContentView
     * dismiss the window and log the value.
     */
    public static final String TYPE_TOAST = "toast";
    public static final String TYPE_LOADING = "loading";

    private static final String PARAM_ICON = "icon";//请求参数icon
    private static final String PARAM_IMAGE = "image";//请求参数image
    private static final String PARAM_DURATION = "duration";//请求参数duration
    private static final String PARAM_MASK = "mask";//请求参数mask

    /**
     * Titles longer than this are cut to their first eight characters unless the icon is "none".
     */
    private static final int MAX_CHARS_COUNT = 8;
    private static final String ICON_SUCCESS = "success";
    private static final String ICON_ERROR = "error";
    private static final String ICON_LOADING = "loading";
    private static final String ICON_NONE = "none";
    /**
     * The window fills the anchor's window. The visible box is the inner toast layout, which is
     * sized separately.
     */
    private static final int POP_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int POP_HEIGHT = ViewGroup.LayoutParams.MATCH_PARENT;

    private PopupWindow mPopupWindow;
    private ToastCountDown mToastCountDown;
    /**
     * Empty until the first show. dismiss(String) compares against it, so a toast timer cannot
     * close a loading popup shown after the toast.
     */
    private String showingType = "";

    private PopupWindowManager(){}

    public static PopupWindowManager getInstance(){
        // Not a singleton: every call makes an independent manager that has no window yet.
        return  new PopupWindowManager();
    }

    /**
     * 是否有遮罩层
     * @param map
     * @return
     */
    private boolean getMask(Map<String, String> map) {
        // A missing or empty value means false. Otherwise only "true", in any letter case, enables
        // the mask, as Boolean.parseBoolean decides.
        String mask = map.get(PARAM_MASK);
        if (TextUtils.isEmpty(map.get(PARAM_MASK))) {
            return false;
        }
        return Boolean.parseBoolean(mask);
    }

    /**
     * popupwindow显示中的类型
     * @return
     */
    private String getShowingType() {
        return showingType;
    }

    /**
     * An empty icon, "success" and any unrecognised value all get the success drawable. "none"
     * never reaches here because the caller drops the image first.
     */
    private int getToastImage(String icon) {
        int imageResId = R.drawable.maia_webkit_toast_succ;
        if (TextUtils.isEmpty(icon) || TextUtils.equals(ICON_SUCCESS, icon)) {
            imageResId = R.drawable.maia_webkit_toast_succ;
        } else if (TextUtils.equals(ICON_ERROR, icon)) {
            imageResId = R.drawable.maia_webkit_toast_error;
        }else if (TextUtils.equals(ICON_LOADING, icon)) {
            imageResId = R.drawable.maia_webkit_loading_icon;
        }
        return imageResId;
    }

    private void init(Context context){
        // The window is created once and reused, so later shows only refresh its content.
        if(mPopupWindow == null){
            mPopupWindow = init( LayoutInflater.from(context).inflate(R.layout.maia_webkit_layout_popup_window, null, false), POP_WIDTH, POP_HEIGHT);
        }
    }

    /**
     * 验证url是否为网络http图片地址
     * @param image_url
     * @return
     */
    private boolean isNetImageUrl(String image_url){
        if (TextUtils.isEmpty(image_url)){
            return false;
        }
        return image_url.startsWith("http") || image_url.startsWith("https");
    }

    /**
     * 给view赋值
     * @param context 上下文
     * @param map 参数
     * @param type toast或loading类型
     * @param appKey 小程序appKey
     */
    private void setContentView(Context context, Map<String, String> map, String type, String appKey) {
        View contentView = mPopupWindow.getContentView();
        ImageView imageView = contentView.findViewById(R.id.toast_image_view);
        TextView textView = contentView.findViewById(R.id.toast_content);
        LinearLayout popupwindow_layout = contentView.findViewById(R.id.toast_layout);
        String content = "";
        String image = "";
        String icon = "";
        // An empty map leaves the title and icon empty, which means no text and, for toasts, the
        // success image.
        if (!CollectionUtils.isEmpty(map)) {
            content = map.get("title");//文字内容
            icon = map.get(PARAM_ICON);//icon枚举值：success、error、loading、none
        }

        if (TextUtils.equals(TYPE_TOAST, type)) {//toast类型
            image = map.get(PARAM_IMAGE);//自定义图片路径

            // Icon "none" drops the image and lets the box wrap multi-line text inside the toast
            // padding.
            if(TextUtils.equals(icon, ICON_NONE)){
                int space = (int) context.getResources().getDimension(R.dimen.maia_webkit_toast_padding);
                setToastSizeWrap(popupwindow_layout, space);
                imageView.setVisibility(View.GONE);
                textView.setSingleLine(false);
            }else {
                int toastSize = (int) context.getResources().getDimension(R.dimen.maia_webkit_toast_size);
                setToastSize(popupwindow_layout, toastSize);
                imageView.setVisibility(View.VISIBLE);
                textView.setSingleLine(true);

                if (TextUtils.isEmpty(image)) {//icon类型
                    //设置自带提示框的图片
                    int imageResId = getToastImage(icon);
                    imageView.setImageResource(imageResId);
                } else {//自定义图片
                    // A custom image path is resolved against the mini app's root directory. When
                    // there is no root, the placeholder picture is shown.
                    File rootFile = MiniAppUtils.getMiniAppRootFile(appKey);
                    if (rootFile != null) {
                        image = rootFile.getAbsolutePath() + "/" + image;
                        ImageLoader.getInstance().showImage(context, imageView, image, R.mipmap.maia_webkit_mini_no_pic);
                    } else {
                        imageView.setImageResource(R.mipmap.maia_webkit_mini_no_pic);
                    }
                }
            }

            // 定制toast的动画
            if (TextUtils.equals(TYPE_LOADING, icon) && TextUtils.isEmpty(image)) {
                startCircleAnim(context, imageView);
            } else {
                stopCircleAnim(imageView);
            }
            // toast的定时器
            String duration = map.get(PARAM_DURATION);
            // Each toast cancels and restarts the countdown, so only the latest toast's duration
            // counts.
            setCountDown(duration);

        } else if (TextUtils.equals(TYPE_LOADING, type)) {//loading类型
            int toastSize = (int) context.getResources().getDimension(R.dimen.maia_webkit_toast_size);
            setToastSize(popupwindow_layout, toastSize);
            imageView.setVisibility(View.VISIBLE);
            //设置自带提示框的图片
            imageView.setImageResource(R.drawable.maia_webkit_loading_icon);
            startCircleAnim(context, imageView);
        } else {
            // Unknown types close the window at once. The title text below is still filled in, but
            // it is not shown.
            dismiss();
            LogUtils.e("传入未知的toast类型：" + type);
        }
        //设置文字提示
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.equals(icon, "none")) {//不为none类型
                // Example: a 14-character title with icon "success" is shown as its first 8
                // characters.
                content = (content.length() > MAX_CHARS_COUNT) ? content.substring(0, MAX_CHARS_COUNT) : content;//超过默认字符数则截取
            }

            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    /**
     * 设置toast定时器
     * @param duration 定时器间隔时间单位毫秒.toast时生效(loading不生效)
     */
    private void setCountDown(String duration) {
        // Default 1500 ms. Unparsable, zero or negative values fall back to it: "abc" is logged
        // and gives 1500, and "-5" also gives 1500.
        long time = 1500;
        if (!TextUtils.isEmpty(duration)) {
            try {
                time = Long.parseLong(duration);
            } catch (NumberFormatException e) {
                LogUtils.e(e);
            }
        }
        if (time <= 0) {
            time = 1500L;
        }

        if (mToastCountDown != null) {
            mToastCountDown.cancel();
        }
        // The interval equals the total time, so there are no intermediate ticks, only onFinish.
        mToastCountDown = new ToastCountDown(time, time);
        mToastCountDown.start();

    }

    public class ToastCountDown extends CountDownTimer {

        public ToastCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Closes only if a toast is still the showing type. If a loading popup replaced the
            // toast, it stays open.
            dismiss(TYPE_TOAST);
        }
    }

    /**
     * 设置全屏填充和周围是否可点
     * @param isLock
     */
    private void setPopupWindowMask(boolean isLock) {
        // A touchable window blocks touches to what lies beneath it, while an untouchable one lets
        // them through. update applies the change to a window that is already showing.
        mPopupWindow.setTouchable(isLock);
        mPopupWindow.update();
    }

    private void setShowingType(String showingType) {
        this.showingType = showingType;
    }

    private void setToastSize(LinearLayout layout, int width) {
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        layout.setLayoutParams(layoutParams);
        // Fixed square box with no padding, used for both icon toasts and loading.
        layout.setPadding(0, 0, 0, 0);
    }

    private void setToastSizeWrap(LinearLayout layout, int space) {
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(layoutParams);
        layout.setPadding(space, space, space, space);
    }

    /**
     * 有遮罩时在整个窗口上显示, 否则在fragment的view上显示
     * @param mask
     */
    private void showToastByMask(boolean mask, Fragment fragment) {
        if (mask) {
            // The masked case anchors on the Activity's decor view, so the fragment must be
            // attached to an Activity. The unmasked case needs the fragment's view to exist.
            mPopupWindow.showAtLocation(fragment.getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            mPopupWindow.showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 开始loading动画
     * @param context 上下文
     * @param image
     */
    private void startCircleAnim(Context context, ImageView image) {
        // A new animation is set only when none is set or the current one has not started, so
        // repeated loading shows do not restart a spinning icon.
        if (image.getAnimation() == null || (image.getAnimation() != null && !image.getAnimation().hasStarted())) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.maia_webkit_toast_loading);
            animation.setInterpolator(new LinearInterpolator());
            image.setAnimation(animation);
            animation.start();
        }
    }

    /**
     * 停止动画
     * @param imageView
     */
    private void stopCircleAnim(ImageView imageView) {
        if (imageView.getAnimation() != null) {
            imageView.clearAnimation();
        }
    }

    /**
     * 关闭popupwindow
     */
    public void destroy(){
        // Clearing the reference lets a later show build a fresh window through init.
        if(mPopupWindow != null){
            dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * 关闭popupwindow
     * @param dismissType 显示中的类型. loading时，不能关闭toast
     */
    public void dismiss(String dismissType){
        // A type that is not showing leaves the window open. Example: dismiss("toast") while a
        // loading popup is showing does nothing.
        if(mPopupWindow != null && TextUtils.equals(getShowingType(), dismissType)){
            dismiss();
        }
    }
    /**
     * 关闭mPopupWindow监听
     * @param listener
     */
    public void setPopDismissListener(PopupWindow.OnDismissListener listener){
        // Only takes effect after a show has created the window. Earlier calls are dropped.
        if (mPopupWindow == null){
            return;
        }
        mPopupWindow.setOnDismissListener(listener);
    }

    /**
     * 需要全屏遮罩就在activity内调用
     * @param activity
     * @param map
     * @param type
     */
    public void show(Activity activity, String appKey, Map<String, String> map, String type) {
        init(activity);

        // This overload never applies the mask flag. The window keeps whatever touchability it
        // already has, which is untouchable from init unless a fragment show changed it.
        if(!mPopupWindow.isShowing()){
            mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        setShowingType(type);
        setContentView(activity, map, type, appKey);
    }

    public void show(Context context, Fragment fragment, String appKey, Map<String, String> map, String type) {
        init(context);

        setShowingType(type);
        setContentView(context, map, type, appKey);
        // Unknown types were already dismissed in setContentView, so nothing is shown for them.
        if (!TextUtils.equals(TYPE_TOAST, type) && !TextUtils.equals(TYPE_LOADING, type)) {
            return;
        }

        boolean mask = getMask(map);
        setPopupWindowMask(mask);
        showToastByMask(mask, fragment);
    }

    private void dismiss(){
        // Also cancels any pending toast timer so that it cannot fire after the close.
        mPopupWindow.dismiss();
        if (mToastCountDown != null) {
            mToastCountDown.cancel();
            mToastCountDown = null;
        }
    }

    private PopupWindow init(View contentView, int width, int height) {
        // The window is untouchable and unfocusable from the start, so until a masked fragment
        // show, touches reach the app beneath.
        PopupWindow popupWindow = new PopupWindow(contentView, width, height);

        // 不响应popupWindow外部的点击
        popupWindow.setOutsideTouchable(false);
        // 不获取焦点
        popupWindow.setFocusable(false);

        // setElevation exists only from API 21, and elevation 0 removes the window's shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // 去掉阴影
            popupWindow.setElevation(0);
        }

        popupWindow.setTouchable(false);
        return popupWindow;
    }
}
