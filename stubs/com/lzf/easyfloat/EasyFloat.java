// Stand-in for EasyFloat (com.lzf.easyfloat): a small floating window kept by tag. The window is
// a view added to a WindowManager (an overlay window when the app may draw over others, else a
// panel of the given activity's window); it can be dragged, shown, hidden and dismissed, and is
// hidden while a filtered activity is in front.
package com.lzf.easyfloat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnAppFloatAnimator;
import com.lzf.easyfloat.interfaces.OnDisplayHeight;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one floating window per tag in a static map. Builder collects the settings, and show()
 * makes a FloatWindow, which inflates the layout, adds it to a WindowManager and handles dragging.
 * The static tag methods look the window up to show, hide or dismiss it, and every window is
 * hidden while a resumed activity's class was passed to filterActivities.
 */
public final class EasyFloat {
    private static final String DEFAULT_TAG = "default";
    private static Application application;
    private static boolean debug;
    private static final Map<String, FloatWindow> WINDOWS = new HashMap<>();
    private static final Set<String> FILTERED = new HashSet<>();

    private EasyFloat() {
    }

    public static void init(Application app, boolean isDebug) {
        if (application != null) {
            return;
        }
        application = app;
        debug = isDebug;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                boolean filtered = FILTERED.contains(activity.getClass().getName());
                for (FloatWindow window : WINDOWS.values()) {
                    window.setFiltered(filtered);
                }
            }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static View getAppFloatView(String tag) {
        FloatWindow window = WINDOWS.get(tag == null ? DEFAULT_TAG : tag);
        return window == null ? null : window.view;
    }

    public static void showAppFloat(String tag) {
        FloatWindow window = WINDOWS.get(tag == null ? DEFAULT_TAG : tag);
        if (window != null) {
            window.setShown(true);
        }
    }

    public static void hideAppFloat(String tag) {
        FloatWindow window = WINDOWS.get(tag == null ? DEFAULT_TAG : tag);
        if (window != null) {
            window.setShown(false);
        }
    }

    public static void dismissAppFloat(String tag) {
        FloatWindow window = WINDOWS.remove(tag == null ? DEFAULT_TAG : tag);
        if (window != null) {
            window.dismiss();
        }
    }

    public static void filterActivities(Class<?>... classes) {
        for (Class<?> c : classes) {
            FILTERED.add(c.getName());
        }
    }

    public static final class Builder {
        private final Context context;
        private String tag = DEFAULT_TAG;
        private int layoutId;
        private OnInvokeView invokeView;
        private OnFloatCallbacks callbacks;
        private OnAppFloatAnimator animator;
        private OnDisplayHeight displayHeight;
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private boolean dragEnable = true;
        private int x;
        private int y;
        private boolean widthMatch;
        private boolean heightMatch;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTag(String tag) {
            this.tag = tag == null ? DEFAULT_TAG : tag;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setLocation(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setAppFloatAnimator(OnAppFloatAnimator animator) {
            this.animator = animator;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        /**
         * The flag is ignored, so the window always keeps FLAG_NOT_FOCUSABLE and an EditText in it
         * cannot take the keyboard, unlike EasyFloat, which makes the float focusable for its
         * EditText when this is true.
         */
        public Builder hasEditText(boolean hasEditText) {
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            this.widthMatch = widthMatch;
            this.heightMatch = heightMatch;
            return this;
        }

        public Builder setDisplayHeight(OnDisplayHeight displayHeight) {
            this.displayHeight = displayHeight;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public void show() {
            if (WINDOWS.containsKey(tag)) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "Tag exception. You need to set different EasyFloat tag.", null);
                }
                return;
            }
            if (context == null || layoutId == 0) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "No layout exception. You need to set up the layout file.", null);
                }
                return;
            }
            FloatWindow window = new FloatWindow(this);
            WINDOWS.put(tag, window);
            window.create();
        }
    }

    private static final class FloatWindow {
        private final Builder builder;
        private WindowManager windowManager;
        private WindowManager.LayoutParams params;
        private View view;
        private boolean shown = true;
        private boolean filtered;

        FloatWindow(Builder builder) {
            this.builder = builder;
        }

        @SuppressLint("ClickableViewAccessibility")
        void create() {
            Context context = builder.context;
            // Without the overlay permission the stub silently falls back to a panel of the given
            // activity's window, unlike EasyFloat, which asks the user for the permission before
            // showing a float for a pattern other than CURRENT_ACTIVITY.
            boolean overlay = PermissionUtils.checkPermission(context) && builder.showPattern != ShowPattern.CURRENT_ACTIVITY;
            Context windowContext = overlay && application != null ? application : context;
            windowManager = (WindowManager) windowContext.getSystemService(Context.WINDOW_SERVICE);
            params = new WindowManager.LayoutParams();
            if (overlay) {
                params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                if (context instanceof Activity) {
                    params.token = ((Activity) context).getWindow().getDecorView().getWindowToken();
                }
            }
            params.format = PixelFormat.RGBA_8888;
            params.gravity = Gravity.START | Gravity.TOP;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.width = builder.widthMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = builder.heightMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            params.x = builder.x;
            params.y = builder.y;
            view = LayoutInflater.from(context).inflate(builder.layoutId, null);
            view.setTag(builder.tag);
            if (builder.invokeView != null) {
                builder.invokeView.invoke(view);
            }
            view.setOnTouchListener(new DragListener());
            try {
                windowManager.addView(view, params);
            } catch (RuntimeException e) {
                WINDOWS.remove(builder.tag);
                if (builder.callbacks != null) {
                    builder.callbacks.createdResult(false, String.valueOf(e.getMessage()), null);
                }
                return;
            }
            if (builder.animator != null) {
                android.animation.Animator enter = builder.animator.enterAnim(view, params, windowManager, builder.sidePattern);
                if (enter != null) {
                    enter.start();
                }
            }
            if (builder.callbacks != null) {
                builder.callbacks.createdResult(true, null, view);
                builder.callbacks.show(view);
            }
        }

        void setShown(boolean shown) {
            this.shown = shown;
            apply();
        }

        void setFiltered(boolean filtered) {
            this.filtered = filtered;
            apply();
        }

        private void apply() {
            if (view == null) {
                return;
            }
            boolean visible = shown && !filtered;
            if (visible == (view.getVisibility() == View.VISIBLE)) {
                return;
            }
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (builder.callbacks != null) {
                if (visible) {
                    builder.callbacks.show(view);
                } else {
                    builder.callbacks.hide(view);
                }
            }
        }

        /**
         * The view is removed at once and the animator's exitAnim is never run, unlike EasyFloat,
         * which plays the exit animation before it removes the float.
         */
        void dismiss() {
            if (view != null) {
                try {
                    windowManager.removeViewImmediate(view);
                } catch (RuntimeException ignored) {
                    // not attached
                }
            }
            if (builder.callbacks != null) {
                builder.callbacks.dismiss();
            }
            view = null;
        }

        private final class DragListener implements View.OnTouchListener {
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (builder.callbacks != null) {
                    builder.callbacks.touchEvent(v, event);
                }
                if (!builder.dragEnable) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        dragging = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!dragging && dx * dx + dy * dy < 64) {
                            return false;
                        }
                        dragging = true;
                        params.x = startX + (int) dx;
                        int maxY = builder.displayHeight != null
                                ? builder.displayHeight.getDisplayRealHeight(v.getContext()) - v.getHeight() : Integer.MAX_VALUE;
                        params.y = Math.max(0, Math.min(maxY, startY + (int) dy));
                        windowManager.updateViewLayout(v, params);
                        if (builder.callbacks != null) {
                            builder.callbacks.drag(v, event);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            dragging = false;
                            sideAfterDrag(v);
                            if (builder.callbacks != null) {
                                builder.callbacks.dragEnd(v);
                            }
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            }

            private void sideAfterDrag(View v) {
                if (builder.sidePattern == SidePattern.RESULT_HORIZONTAL || builder.sidePattern == SidePattern.AUTO_HORIZONTAL) {
                    int width = v.getContext().getResources().getDisplayMetrics().widthPixels;
                    params.x = params.x + v.getWidth() / 2 < width / 2 ? 0 : width - v.getWidth();
                    windowManager.updateViewLayout(v, params);
                }
            }
        }
    }
}
