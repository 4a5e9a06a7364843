/*
 * Keeps an anchor view above the soft keyboard by moving the activity's first content child with a
 * translationY animation. attach creates the one shared instance, and bindActivity resets the
 * static activity, container and popup. setAnchor must come before startWatching, which installs
 * the height listener and, after layout, records the anchor's screen Y and shows the popup. Height
 * changes become offsets sent through the handler to animateTo, and stopWatching sends 0 and
 * closes the popup. Most of the state is static and shared across activities.
 */
package app.ui.keyboard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.util.ui.ActivityUtils2;

/**
 *
 * 用来解决软键盘覆盖输入框的问题
 * @Description: 控制输入框vew移位，实现软键盘不遮挡view
 */
public class KeyboardWatcher {

    public static KeyboardWatcher instance;
    public static Activity activity;
    //记录上次键盘的高度
    public int lastKeyboardHeight = 0;

    //输入框在屏幕上的Y坐标
    public int anchorOffset = 0;
    //监听开关
    public boolean listening = false;
    //判断界面是否已经移动过
    public static boolean panelShifted = false;

    //监听键盘的popWindow
    public static KeyboardPopup popup;
    //需要移动的容器
    public static ViewGroup contentContainer;
    //支点视图
    public static View anchorView;

    //动画
    public AnimatorSet animatorSet = new AnimatorSet();

    /**
     * A no-argument Handler binds to the looper of the thread that builds the instance, so the
     * animations run on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //进行移动
            animateTo(msg.arg1);
        }
    };

    //保证activity只有一个监听器
    public static KeyboardWatcher attach(Activity mActivity) {
        // Only the first call creates the instance; later calls reuse it with its current
        // listening and lastKeyboardHeight values.
        if (instance == null) {
            instance = new KeyboardWatcher();
        }
        bindActivity(mActivity);

        return instance;
    }

    /**
     * 重新绑定activity，保证一个activity只有一个监听器
     */
    public static void bindActivity(Activity mActivity) {
        activity = mActivity;
        // 键盘弹出时窗口不做调整
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The activity's root layout, the first child of android.R.id.content, is the view
        // animateTo moves.
        contentContainer = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        panelShifted = false;

        //清除上次的监听
        if (null != popup) {
            // release removes the old popup's layout listener, so the previous activity's popup
            // stops reporting.
            popup.release();
            popup = null;
        }
        popup = new KeyboardPopup(activity);
    }

    /**
     * 获取视图在屏幕上的Y坐标
     */
    public final int screenYOf(View anchorView) {
        int[] loc = new int[2];
        anchorView.getLocationOnScreen(loc);
        return loc[1];
    }

    //获取屏幕高度
    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * 开始监听，一个activity只有一个监听器
     */
    public void startWatching() {
        listening = true;
        //设置监听
        popup.setListener(new KeyboardListener() {
            @Override
            public void onHeightChanged(int keyboardHeight, int orientation) {
                //横屏
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return;
                }

                //还没开始监听
                if (!listening) {
                    return;
                }
                //重复更新键盘高度
                if (keyboardHeight == lastKeyboardHeight) {
                    return;
                }
                lastKeyboardHeight = keyboardHeight;

                //键盘关了，就让视图回到原来的位置
                if (keyboardHeight <= 0) {
                    if (panelShifted) {
                        sendOffset(0);
                        panelShifted = false;
                    }
                } else {
                    //获取屏幕高度
                    int screenHeight = getScreenHeight();
                    //键盘顶部在屏幕上的Y坐标
                    int keyboardTop = screenHeight - lastKeyboardHeight;
                    //输入框在键盘之上，不需要移动
                    if (keyboardTop > anchorOffset + anchorView.getHeight()) {
                        return;
                    }

                    //输入框到键盘的距离
                    int margin = keyboardTop - (anchorOffset + anchorView.getHeight());
                    Log.i("tag", "margin:" + margin);
                    //输入框被键盘挡住，需要移动
                    sendOffset(margin);
                    panelShifted = true;
                }
            }
        });

        //添加屏幕窗口的事件监听事件
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                //确定锚点
                anchorOffset = screenYOf(anchorView);

                //开始监听！
                popup.show();
            }
        });
    }

    /**
     * 发送需要移动的偏移量
     */
    public final void sendOffset(int offsetHeight) {
        Message msg = new Message();
        msg.arg1 = offsetHeight;
        handler.sendMessage(msg);
    }


    /**
     * 设置基准View
     */
    public KeyboardWatcher setAnchor(View anchor) {
        anchorView = anchor;
        // Returns the shared instance so calls can be chained.
        return instance;
    }

    /**
     * 以动画实现输入框的移动
     */
    public void animateTo(int offsetHeight) {
        // A running move is cancelled and the new animation starts from the current translation,
        // so an interrupted move continues from where it stopped.
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        float oldTranslation = contentContainer.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentContainer, "translationY", oldTranslation, offsetHeight);
        // A fresh AnimatorSet is used for every move, and each lasts 200 ms.
        animatorSet.play(animator);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * 停止监听
     */
    public void stopWatching() {
        listening = false;
        ActivityUtils2.applyEmptyLayout(activity);
        // Resetting to 0 makes the first nonzero height after a restart count as a change.
        lastKeyboardHeight = 0;

        //恢复原位
        sendOffset(0);

        if (null != popup) {
            // The listener is cleared and the popup is closed but not released, so a later
            // startWatching can set a listener and show it again.
            popup.setListener(null);
            popup.close();
        }
    }

}
