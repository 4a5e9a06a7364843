/*
 * Manages one app-wide floating ball, drawn through the EasyFloat library, that shows up to five
 * circular thumbnails of the pages in JsBridgeStackManager's current stack, plus a full-screen
 * popup list of those pages that opens when the ball is tapped. The first add or show on an
 * inactive manager computes the window tag and screen size and creates the float; later calls only
 * refresh the thumbnails and show or hide the float by that tag. The flags active, isShowingByUser
 * and hideByItemLayer are shared by every path: the float exists, the user-facing state is
 * visible, and the ball is hidden only to make room for the list, so dismissing the list brings it
 * back. A tap on the ball stores its screen position, and setViewForItem uses it to place the list
 * below, above or centred beside the ball. Picking a list entry hands the page to the registered
 * float-window callback; closing an entry removes it from the stack and rebuilds the ball, or
 * destroys the ball when no pages remain.
 */
package com.calsalia.app.maia.webkit.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalia.app.maia.base.biz.service.UIComponentService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.IMaiaFloatWindowCallback;
import com.calsalia.app.maia.base.entity.WebFloatBean;
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeStackManager;
import com.calsalia.app.maia.webkit.view.RelativeLayoutForKeyEvent;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.anim.AppFloatDefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.lzf.easyfloat.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class FloatWindowManager {
    /**
     * Set true by the drag callback and reset on ACTION_DOWN and dragEnd, so the touch-up handler
     * can tell a drag from a plain tap and pick the background to match.
     */
    public boolean isDrag = false;
    /**
     * True once an app float has been requested under defaultFloatTag and until destroy or a
     * failed creation clears it; every show, hide and refresh method is a no-op while it is false,
     * except show and add, which create the float instead.
     */
    private boolean active;
    /**
     * Visible state as the user last set it: true after firstShowAppFloat or show, false after
     * hide. hideByMaiaInner leaves it untouched, so showByMaiaInner can restore the ball later.
     */
    private boolean isShowingByUser;

    /**
     * True while the ball is hidden only because the page list popup is open; the popup's dismiss
     * listener and the item click handlers re-show the ball and clear it.
     */
    public boolean hideByItemLayer = false;
    /**
     * Set when the list popup is shown, and cleared only when dismissAppFloatForItem actually
     * closes a showing popup.
     */
    public boolean itemLayerActive = false;
    private UIComponentService uiComponentService;
    private String defaultFloatTag;
    private String defaultFloatTagForItem;
    /**
     * Cached in firstShow and zero until then; used to choose the side-dependent backgrounds and
     * to fit the page list on screen.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Screen position and height of the ball at its last tap, stored by the ball's click listener
     * and read by setViewForItem to place the list.
     */
    private int location_x;
    private int location_y;
    private int view_height;
    public static final String TAG = "FloatWindowManager";
    /**
     * Ball width in dp; firstShowAppFloat converts it to pixels to place the ball against the
     * right edge.
     */
    public static final int FLOAT_WIDTH = 60;
    /**
     * The current page list popup, or null before the first tap; showAppFloatForItem dismisses and
     * replaces it on each tap, so only one exists at a time.
     */
    public PopupWindow popupWindow;

    private FloatWindowManager() {
    }

    /**
     * Loads the URL with Glide, using the top activity as the request context, into the view: the
     * placeholder shows while loading and the error image on failure, and the result is
     * centre-cropped and then cut to a circle. Only url, imageView, error and placeholder affect
     * the request.
     */
    private void imageLoaderLoadNet(String url, ImageView imageView, boolean cacheInMemory, boolean cacheOnDisk, boolean dontAnimate, int error, int placeholder) {
        Glide.with(TopActivityProvider.getInstance().getTopActivity())
                .load(url)
                .centerCrop()
                .error(error)
                .placeholder(placeholder)
                .transform(new CircleBitmapTransformation())
                .into(imageView);
    }

    /**
     * Glide transformation that crops a bitmap to its centred square and paints that square as an
     * anti-aliased circle on a transparent ARGB_8888 bitmap, used for every thumbnail in the ball
     * and the list.
     */
    public static class CircleBitmapTransformation extends BitmapTransformation {

        /**
         * Identity of the transformation: hashCode and the disk cache key both come from this
         * string, so cached results stay valid only while it is unchanged.
         */
        private static final String ID = "com.calsalia.app.maia.webkit.floatwindow.FloatWindowManager$CircleBitmapTransformation";

        private CircleBitmapTransformation() {
        }

        @Override
        public boolean equals(Object o) {
            // Every instance is equal to every other one, which lets Glide's memory and disk
            // caches treat all requests with this transformation as the same transform.
            return o instanceof CircleBitmapTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        /**
         * Example: a 200x100 source gives size 100, x 50 and y 0, so the middle 100x100 square is
         * copied and drawn as a circle of radius 50 centred at (50, 50); corners outside the
         * circle stay transparent.
         */
        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            // A null source yields null, with no bitmap taken from the pool.
            if (source == null) return null;
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // A bitmap is reused from Glide's pool when one of the right size and config is free;
            // a new one is created otherwise.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP tiling only matters at the edges; because the circle fits inside the square,
            // the shader never samples outside the source.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Writes the same ID bytes every time, so disk-cached circle crops are found again
            // across launches.
            messageDigest.update(ID.getBytes(com.bumptech.glide.load.Key.CHARSET));
        }
    }

    /**
     * Holder for the single instance, created when this nested class is first loaded, which
     * getInstance triggers.
     */
    public static class FloatWindowManagerInner {
        public static FloatWindowManager sFloatWindowManager = new FloatWindowManager();

        private FloatWindowManagerInner() {
        }
    }

    public static FloatWindowManager getInstance() {
        return FloatWindowManagerInner.sFloatWindowManager;
    }

    /**
     * Tap on the dim area around the list: closes the popup, then restores the ball if it is still
     * flagged as hidden by the list, for example when no popup was actually showing to fire the
     * dismiss listener.
     */
    private void onItemLayerContainerClick(View view) {
        dismissAppFloatForItem();
        if (hideByItemLayer) {
            show();
            hideByItemLayer = false;
        }
    }

    /**
     * The ball is restored before the page is handed over, so it is visible again when the
     * callback opens the page. The callback receives the bean and its float window id; with no
     * callback registered, the tap only closes the list.
     */
    private void onFloatItemClick(WebFloatBean webFloatBean, View view) {
        if (hideByItemLayer) {
            show();
            hideByItemLayer = false;
        }
        Bundle options = new Bundle();
        options.putBoolean("is_float_window", true);
        IMaiaFloatWindowCallback floatWindowCallback = BundleHandlerContainer.getInstance().getFloatWindowCallback();
        if (floatWindowCallback != null) {
            floatWindowCallback.onPageOpen(webFloatBean,webFloatBean.getFloatWindowId());
        }
        dismissAppFloatForItem();
    }

    /**
     * Removes one page from the stack and keeps the ball and the list in step with it. Nothing
     * changes unless the stack manager reports SUCCESS.
     */
    private void onFloatItemCloseClick(WebFloatBean webFloatBean, LinearLayout itemList, View item, TextView viewItemLine, View view) {
        int itemChangeFlag = JsBridgeStackManager.get().removePageCollection(webFloatBean);
        if (JsBridgeStackManager.SUCCESS == itemChangeFlag) {
            // Count of pages left after removal; removeByFloatWindowDialog destroys the ball at
            // zero and otherwise redraws its thumbnails for the smaller stack.
            int count = JsBridgeStackManager.get().getCurrentStackMap().size();
            getInstance().removeByFloatWindowDialog(count);
            // With the last page gone the popup is closed and the flag cleared. destroy has
            // already cleared active, so the ball stays gone.
            if (count == 0) {
                dismissAppFloatForItem();
                hideByItemLayer = false;
            } else {
                // With pages left, the list stays open and only this row and its divider are
                // removed; the list is not repositioned, so it keeps the top margin computed for
                // the longer list.
                itemList.removeView(item);
                itemList.removeView(viewItemLine);
            }
        }
    }

    /**
     * First-time setup of the tags and cached screen size, then creation of the float through
     * checkPermission, which runs the callback at once.
     */
    private void firstShow() {
        // Every later EasyFloat call finds the window by this tag.
        defaultFloatTag = GlobalConfig.getAppKey() + "env" + GlobalConfig.getAppEnv();
        // Derived from the same tag plus a suffix, presumably for the list window; the methods
        // shown here only ever use defaultFloatTag.
        defaultFloatTagForItem = GlobalConfig.getAppKey() + "env" + GlobalConfig.getAppEnv() + "item";
        screenHeight = ScreenUtils.getScreenHeight();
        screenWidth = ScreenUtils.getScreenWidth();
        checkPermission(new CheckPermissionCallback() {
            @Override
            public void hasPermission() {
                firstShowAppFloat();
            }
        });
    }

    /**
     * Builds the app float, shown on foreground only, at its start position, with the ball layout
     * and the touch and drag callbacks that recolour it.
     */
    private void firstShowAppFloat() {
        // active becomes true as soon as show is requested, and is cleared again if
        // createdResult reports failure.
        active = true;
        // The newly created ball counts as shown by the user, so hideByMaiaInner and
        // showByMaiaInner act on it.
        isShowingByUser = true;
        EasyFloat.with(TopActivityProvider.getInstance().getTopActivity())
                .setTag(defaultFloatTag)
                .setShowPattern(ShowPattern.FOREGROUND)
                .setLocation(screenWidth - ScreenUtils.dpToPxInt(FLOAT_WIDTH), screenHeight / 2)
                .setAppFloatAnimator(new AppFloatDefaultAnimator())
                .setLayout(R.layout.maia_webkit_floatwindow_appscale, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        // Fills the ball's thumbnails from the current stack as soon as the layout
                        // is inflated, before it is first shown.
                        setFloatWindowInnerBall(view);
                    }
                })
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setDragEnable(true)
                .hasEditText(false)
                .setMatchParent(false, false)
                .setDisplayHeight(DisplayUtils.INSTANCE::rejectedNavHeight)
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean isCreated, String msg, View view) {
                        Log.e("FloatWindowManager", isCreated + ":::" + msg + ":::");
                        if (!isCreated) {
                            active = false;
                        }
                    }

                    @Override
                    public void show(View view) {
                        Log.e("FloatWindowManager", "show");
                    }

                    @Override
                    public void hide(View view) {
                        Log.e("FloatWindowManager", "hide");
                    }

                    @Override
                    public void dismiss() {
                        Log.e("FloatWindowManager", "dismiss");
                    }

                    @Override
                    public void touchEvent(View view, MotionEvent motionEvent) {
                        Log.e("event.action:", motionEvent.getAction()+"touchEvent");
                        // Press turns the ball to the drag look at once; release or cancel keeps
                        // that look if a drag happened, otherwise returns to the side background.
                        if (motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                            isDrag=false;
                            setFloatWindowBackgroundForDragOrTouchDown(view);
                        }else if (motionEvent.getAction()==MotionEvent.ACTION_UP||motionEvent.getAction()==MotionEvent.ACTION_CANCEL){
                            if (isDrag){
                                setFloatWindowBackgroundForDragOrTouchDown(view);
                            }else {
                                setFloatWindowBackground(view);
                            }
                        }
                    }

                    @Override
                    public void drag(View view, MotionEvent motionEvent) {
                        Log.e("event.action:", motionEvent.getAction()+"drag");
                        // Marks the gesture as a drag so the later ACTION_UP does not restore the
                        // side background; dragEnd does that after the snap.
                        isDrag=true;
                        setFloatWindowBackgroundForDragOrTouchDown(view);
                    }

                    @Override
                    public void dragEnd(View view) {
                        isDrag=false;
                        Log.e("event.action:", "dragEnd");
                        setFloatWindowBackground(view);
                    }
                })
                .show();
    }

    /**
     * Chooses the ball background by the side it sits on: left of centre gets corners_right, right
     * of centre gets corners_left. Example: width 1080, x 1000 > 540, so corners_left; x 0 gives
     * corners_right.
     */
    private void setFloatWindowBackground(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        if (x > (screenWidth / 2)) {
            view.findViewById(R.id.maia_webkit_floatwindow_rLContent).setBackgroundResource(R.drawable.maia_webkit_corners_left);
        }else {
            view.findViewById(R.id.maia_webkit_floatwindow_rLContent).setBackgroundResource(R.drawable.maia_webkit_corners_right);
        }
    }

    /**
     * Look used while the ball is pressed or dragged, whatever side it is on.
     */
    private void setFloatWindowBackgroundForDragOrTouchDown(View view) {
        view.findViewById(R.id.maia_webkit_floatwindow_rLContent).setBackgroundResource(R.drawable.maia_webkit_corners_red_oval);
    }

    /**
     * Redraws the ball for the current stack: looks up the five group layouts, which hold one to
     * five thumbnails, loads one image per page into the group matching the page count, shows only
     * that group, and re-attaches the tap listener that opens the page list.
     */
    private void setFloatWindowInnerBall(View view) {
        RelativeLayout rlContent1 = view.findViewById(R.id.maia_webkit_floatwindow_rLContent1);
        ImageView iv11 = view.findViewById(R.id.maia_webkit_floatwindow_iv11);
        RelativeLayout rlContent2 = view.findViewById(R.id.maia_webkit_floatwindow_rLContent2);
        ImageView iv21 = view.findViewById(R.id.maia_webkit_floatwindow_iv21);
        ImageView iv22 = view.findViewById(R.id.maia_webkit_floatwindow_iv22);
        RelativeLayout rlContent3 = view.findViewById(R.id.maia_webkit_floatwindow_rLContent3);
        ImageView iv31 = view.findViewById(R.id.maia_webkit_floatwindow_iv31);
        ImageView iv32 = view.findViewById(R.id.maia_webkit_floatwindow_iv32);
        ImageView iv33 = view.findViewById(R.id.maia_webkit_floatwindow_iv33);
        RelativeLayout rlContent4 = view.findViewById(R.id.maia_webkit_floatwindow_rLContent4);
        ImageView iv41 = view.findViewById(R.id.maia_webkit_floatwindow_iv41);
        ImageView iv42 = view.findViewById(R.id.maia_webkit_floatwindow_iv42);
        ImageView iv43 = view.findViewById(R.id.maia_webkit_floatwindow_iv43);
        ImageView iv44 = view.findViewById(R.id.maia_webkit_floatwindow_iv44);
        RelativeLayout rlContent5 = view.findViewById(R.id.maia_webkit_floatwindow_rLContent5);
        ImageView iv51 = view.findViewById(R.id.maia_webkit_floatwindow_iv51);
        ImageView iv52 = view.findViewById(R.id.maia_webkit_floatwindow_iv52);
        ImageView iv53 = view.findViewById(R.id.maia_webkit_floatwindow_iv53);
        ImageView iv54 = view.findViewById(R.id.maia_webkit_floatwindow_iv54);
        ImageView iv55 = view.findViewById(R.id.maia_webkit_floatwindow_iv55);


        Map<String, WebFloatBean> msgList = JsBridgeStackManager.get().getCurrentStackMap();
        int size = msgList.size();
        // Page beans copied into a list in the map's iteration order, so thumbnail slots follow
        // that order and can be read by index.
        List<WebFloatBean> tempList = new ArrayList<>();
        if (!msgList.isEmpty()) {
            for (Map.Entry<String, WebFloatBean> entry : msgList.entrySet()) {
                tempList.add(entry.getValue());
            }
        }

        // Show the ball layout matching the number of open pages (1 to 5)
        if (size == 1) {
            imageLoaderLoadNet(tempList.get(0).getImageUrl(), iv11, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            rlContent1.setVisibility(View.VISIBLE);
            rlContent2.setVisibility(View.GONE);
            rlContent3.setVisibility(View.GONE);
            rlContent4.setVisibility(View.GONE);
            rlContent5.setVisibility(View.GONE);
        } else if (size == 2) {
            imageLoaderLoadNet(tempList.get(0).getImageUrl(), iv21, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            imageLoaderLoadNet(tempList.get(1).getImageUrl(), iv22, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            rlContent1.setVisibility(View.GONE);
            rlContent2.setVisibility(View.VISIBLE);
            rlContent3.setVisibility(View.GONE);
            rlContent4.setVisibility(View.GONE);
            rlContent5.setVisibility(View.GONE);
        } else if (size == 3) {
            imageLoaderLoadNet(tempList.get(0).getImageUrl(), iv31, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            imageLoaderLoadNet(tempList.get(1).getImageUrl(), iv32, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            imageLoaderLoadNet(tempList.get(2).getImageUrl(), iv33, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            rlContent1.setVisibility(View.GONE);
            rlContent2.setVisibility(View.GONE);
            rlContent3.setVisibility(View.VISIBLE);
            rlContent4.setVisibility(View.GONE);
            rlContent5.setVisibility(View.GONE);
        } else if (size == 4) {
            imageLoaderLoadNet(tempList.get(0).getImageUrl(), iv41, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            imageLoaderLoadNet(tempList.get(1).getImageUrl(), iv42, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            imageLoaderLoadNet(tempList.get(2).getImageUrl(), iv43, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            imageLoaderLoadNet(tempList.get(3).getImageUrl(), iv44, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            rlContent1.setVisibility(View.GONE);
            rlContent2.setVisibility(View.GONE);
            rlContent3.setVisibility(View.GONE);
            rlContent4.setVisibility(View.VISIBLE);
            rlContent5.setVisibility(View.GONE);
        } else if (size == 5) {
            imageLoaderLoadNet(tempList.get(0).getImageUrl(), iv51, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            imageLoaderLoadNet(tempList.get(1).getImageUrl(), iv52, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            imageLoaderLoadNet(tempList.get(2).getImageUrl(), iv53, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            imageLoaderLoadNet(tempList.get(3).getImageUrl(), iv54, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            imageLoaderLoadNet(tempList.get(4).getImageUrl(), iv55, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
            rlContent1.setVisibility(View.GONE);
            rlContent2.setVisibility(View.GONE);
            rlContent3.setVisibility(View.GONE);
            rlContent4.setVisibility(View.GONE);
            rlContent5.setVisibility(View.VISIBLE);
        }

        // setOnClickListener replaces the listener from any earlier redraw, so repeated calls
        // never stack handlers.
        view.findViewById(R.id.maia_webkit_floatwindow_rLContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enter and exit calls bracket the handler for the click instrumentation library.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                int view_height = v.getMeasuredHeight();
                int[] location = new int[2];
                // Position is taken from the float window root, height from the clicked content
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // Stored on the manager rather than passed along, because showAppFloatForItem and
                // setViewForItem read these fields later.
                FloatWindowManager.this.location_x = x;
                FloatWindowManager.this.location_y = y;
                FloatWindowManager.this.view_height = view_height;
                showAppFloatForItem();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Opens the page list: hides the ball with the item-layer flag set, replaces any earlier popup
     * with a new full-screen focusable one, fills it, and shows it over the top activity's decor
     * view.
     */
    private void showAppFloatForItem() {
        // Uses hideByItemLayer rather than hide, so isShowingByUser stays as it was and the
        // dismiss listener knows to bring the ball back.
        hideByItemLayer();
        Activity topActivity = TopActivityProvider.getInstance().getTopActivity();
        View inflateItem = LayoutInflater.from(topActivity).inflate(R.layout.maia_webkit_floatwindow_dialog, null);
        // An earlier popup is dismissed before being dropped; its own dismiss listener may re-show
        // the ball, which the hideByItemLayer call above then no longer covers.
        if (null != popupWindow) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        popupWindow = new PopupWindow(inflateItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        // A non-null background drawable is what lets older platform versions close the popup on
        // back press or on a touch outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Each dismissal of the list re-shows the ball when it was hidden for the list,
                // and clears the flag so this runs only once.
                if (hideByItemLayer) {
                    show();
                    hideByItemLayer = false;
                }
            }
        });
        // The list is built before showing, so it is placed from the ball position stored by the
        // tap.
        setViewForItem(inflateItem);
        popupWindow.showAsDropDown(topActivity.getWindow().getDecorView());
        itemLayerActive = true;
    }

    /**
     * Entry point after a page joins the stack: an existing float is redrawn for the new page
     * count and shown; otherwise the float is created from scratch.
     */
    public void add() {
        if (active) {
            // The view is looked up by the tag set in firstShow, which has run by the time active
            // is true.
            setFloatWindowInnerBall(EasyFloat.getAppFloatView(defaultFloatTag));
            checkPermission(new CheckPermissionCallback() {
                @Override
                public void hasPermission() {
                    EasyFloat.showAppFloat(defaultFloatTag);
                }
            });
        } else {
            firstShow();
        }
    }

    /**
     * Runs the callback at once if the overlay permission is already granted. Otherwise it asks
     * through a dialog: the positive button requests the permission and runs the callback only if
     * it was granted, showing a toast if not; the negative button just closes the dialog and the
     * callback never runs.
     */
    public void checkPermissionByUser(CheckPermissionCallback checkPermissionCallback) {
        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        if (PermissionUtils.checkPermission(activity)) {
            checkPermissionCallback.hasPermission();
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage("\u4f7f\u7528\u6d6e\u7a97\u529f\u80fd\uff0c\u9700\u8981\u60a8\u6388\u6743\u60ac\u6d6e\u7a97\u6743\u9650\u3002")
                    .setPositiveButton("\u53bb\u5f00\u542f", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The result arrives after the user returns from the system permission
                            // screen, so the callback may run well after this method has returned.
                            PermissionUtils.requestPermission(activity, new OnPermissionResult() {
                                @Override
                                public void permissionResult(boolean isOpen) {
                                    if (isOpen) {
                                        checkPermissionCallback.hasPermission();
                                    } else {
                                        MainThreadPostUtils.toast("\u8bf7\u5f00\u542f\u60ac\u6d6e\u7a97\u6743\u9650\uff0c\u5426\u5219\u60ac\u6d6e\u7403\u529f\u80fd\u5c06\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528");
                                    }
                                }
                            });
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Runs the callback immediately, on the caller's thread, with no permission check;
     * checkPermissionByUser is the variant that checks and prompts.
     */
    public void checkPermission(CheckPermissionCallback checkPermissionCallback) {
        checkPermissionCallback.hasPermission();
    }

    private void checkPermission() {
        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        if (PermissionUtils.checkPermission(activity)) {
            firstShowAppFloat();
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage("\u4f7f\u7528\u6d6e\u7a97\u529f\u80fd\uff0c\u9700\u8981\u60a8\u6388\u6743\u60ac\u6d6e\u7a97\u6743\u9650\u3002")
                    .setPositiveButton("\u53bb\u5f00\u542f", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            firstShowAppFloat();
                        }
                    }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    /**
     * Dismisses the float and clears active, so the next add or show recreates it through
     * firstShow. isShowingByUser and the list popup are left unchanged.
     */
    public void destroy() {
        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        if (active) {
            EasyFloat.dismissAppFloat(defaultFloatTag);
            active = false;
        }
    }

    /**
     * Closes the list popup if it is showing; its dismiss listener then restores the ball when the
     * list had hidden it.
     */
    public void dismissAppFloatForItem() {
        if (itemLayerActive && null != popupWindow) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                itemLayerActive = false;
            }
        }
    }

    /**
     * User-driven hide: clearing isShowingByUser stops showByMaiaInner from bringing the ball back
     * until show is called.
     */
    public void hide() {
        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        if (active) {
            EasyFloat.hideAppFloat(defaultFloatTag);
            isShowingByUser = false;
        }
    }

    /**
     * Hide for the page list: the flag tells the popup's dismiss listener and the item handlers to
     * show the ball again.
     */
    public void hideByItemLayer() {
        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        if (active) {
            EasyFloat.hideAppFloat(defaultFloatTag);
            hideByItemLayer = true;
        }
    }

    /**
     * Temporary hide that keeps isShowingByUser true, so a matching showByMaiaInner restores the
     * ball; a ball the user already hid is left alone.
     */
    public void hideByMaiaInner() {
        if (active && isShowingByUser) {
            EasyFloat.hideAppFloat(defaultFloatTag);
        }
    }

    /**
     * Initialises EasyFloat with the application and fetches the UI component service from the
     * route provider.
     */
    public void init() {
        EasyFloat.init(GlobalConfig.getApplication(), false);
        uiComponentService = RouteProvider.getInstance().getService(UIComponentService.class);
    }

    /**
     * Call after a page has left the stack: an empty stack destroys the float; otherwise the ball
     * is redrawn and re-shown only if the user had it visible.
     */
    public void remove() {
        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        if (active) {
            Map<String, WebFloatBean> msgs = JsBridgeStackManager.get().getCurrentStackMap();
            int size = msgs.size();
            if (size == 0) {
                destroy();
            } else {
                setFloatWindowInnerBall(EasyFloat.getAppFloatView(defaultFloatTag));
                if (isShowingByUser) {
                    checkPermission(new CheckPermissionCallback() {
                        @Override
                        public void hasPermission() {
                            EasyFloat.showAppFloat(defaultFloatTag);
                        }
                    });
                }
            }
        }
    }

    /**
     * Same as remove, except isOnDestroy decides between showing and hiding the rebuilt ball,
     * whatever isShowingByUser says.
     */
    public void removeByPageTag(boolean isOnDestroy) {
        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        if (active) {
            Map<String, WebFloatBean> msgs = JsBridgeStackManager.get().getCurrentStackMap();
            int size = msgs.size();
            if (size == 0) {
                destroy();
            } else {
                setFloatWindowInnerBall(EasyFloat.getAppFloatView(defaultFloatTag));
                // isOnDestroy true hides the redrawn ball; false shows it, even if the user had
                // hidden it.
                if (!isOnDestroy) {
                    checkPermission(new CheckPermissionCallback() {
                        @Override
                        public void hasPermission() {
                            EasyFloat.showAppFloat(defaultFloatTag);
                        }
                    });
                } else {
                    EasyFloat.hideAppFloat(defaultFloatTag);
                }
            }
        }
    }

    /**
     * Used by the list's close button with the count of pages left. It only redraws or destroys
     * the ball and never shows it, because the ball stays hidden while the list is open and the
     * list's dismissal restores it.
     */
    public void removeByFloatWindowDialog(int size) {
        if (active) {
            if (size == 0) {
                destroy();
            } else {
                setFloatWindowInnerBall(EasyFloat.getAppFloatView(defaultFloatTag));
            }
        }
    }

    /**
     * Passes the given activity classes to EasyFloat's filter list for the app float.
     */
    public void setFilter(Class<?>... clazz) {
        EasyFloat.filterActivities(clazz);

    }

    /**
     * Builds the page list inside the popup layout: one row per stack entry, each with its
     * thumbnail, title, open and close handlers, followed by a 12 dp divider. The list goes on the
     * ball's side and is placed by the stored tap position and height.
     */
    public void setViewForItem(View view) {
        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        int x = location_x;
        int y = location_y;
        int h = view_height;

        RelativeLayout lLContent = view.findViewById(R.id.lLcontent);

        RelativeLayoutForKeyEvent rlContent = view.findViewById(R.id.rlContent);
        // A tap on the container around the list closes it.
        rlContent.setOnClickListener(v -> {
            onItemLayerContainerClick(v);
        });

        // Clears rows from any earlier build, so the list is never duplicated inside this layout.
        lLContent.removeAllViews();

        Map<String, WebFloatBean> msgList = JsBridgeStackManager.get().getCurrentStackMap();
        // With an empty stack nothing is added, and the popup shows only its empty container.
        if (!msgList.isEmpty()) {
            int background = R.drawable.maia_webkit_corners_left;
            // Same side rule as the ball background: a ball at or left of centre gets
            // corners_right, otherwise corners_left.
            if (x <= (screenWidth / 2)) {
                background = R.drawable.maia_webkit_corners_right;
            }
            LinearLayout itemList = new LinearLayout(activity);
            itemList.setOrientation(LinearLayout.VERTICAL);
            itemList.removeAllViews();
            int itemHeight = 0;
            for (Map.Entry<String, WebFloatBean> entry : msgList.entrySet()) {
                WebFloatBean msg = entry.getValue();
                View item = LayoutInflater.from(activity).inflate(R.layout.maia_webkit_floatwindow_dialog_item, null);
                TextView viewItemLine = new TextView(activity);
                viewItemLine.setHeight(ScreenUtils.dpToPxInt(12));
                viewItemLine.setBackgroundResource(R.color.maia_webkit_color_80f2f2f2);

                item.setBackgroundResource(background);
                ImageView imageView = item.findViewById(R.id.maia_webkit_floatwindow_item_iv);
                imageLoaderLoadNet(msg.getImageUrl(), imageView, true, true, true, R.mipmap.ic_maia_webkit_floatwindow_defaultball, R.mipmap.ic_maia_webkit_floatwindow_defaultball);
                TextView textView = item.findViewById(R.id.maia_webkit_floatwindow_item_tv);
                textView.setText(msg.getTitle());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemList.addView(item, lp);
                itemList.addView(viewItemLine, lp);
                // Each row's handlers capture their own bean, row and divider, so a close removes
                // exactly that row.
                item.setOnClickListener(v -> {
                    onFloatItemClick(msg, v);
                });
                item.findViewById(R.id.maia_webkit_floatwindow_item_ivclose).setOnClickListener(v -> {
                    onFloatItemCloseClick(msg, itemList, item, viewItemLine, v);
                });

                // The list height used for placement counts 72 dp per entry.
                itemHeight = itemHeight + ScreenUtils.dpToPxInt(72);
            }


            RelativeLayout.LayoutParams tempParams = null;
            // Place the list below the ball; if it does not fit, above it; if that does not fit either, centre it vertically
            int margin = ScreenUtils.dpToPxInt(16);
            // Example at density 3 on a 2340 px screen, with y 1170 and h 180: margin is 48, and
            // the room below is 2340 - 1170 - 180 - 48 = 942. Three rows (648) fit, so topMargin
            // is 1350; five rows (1080) do not, and 1170 - 1080 = 90 is not below 48, so the list
            // goes above with topMargin 90.
            if (itemHeight > (screenHeight - y - h - margin)) {

                // Centre fallback example: screen 1200, y 500, h 180, five rows of 1080: room
                // below is 472, too small, and 500 - 1080 is below 48, so topMargin is 600 - 540 =
                // 60.
                if ((y - itemHeight) < margin) {
                    tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    tempParams.topMargin = screenHeight / 2 - itemHeight / 2;
                    // Horizontally the list hugs the screen edge on the ball's side: right if the
                    // ball is right of centre, else left.
                    if (x > (screenWidth / 2)) {
                        tempParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        tempParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    }
                } else {
                    tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    tempParams.topMargin = y - itemHeight;
                    if (x > (screenWidth / 2)) {
                        tempParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        tempParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    }
                }
            } else {
                tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                tempParams.topMargin = y + h;
                if (x > (screenWidth / 2)) {
                    tempParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    tempParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            }
            lLContent.addView(itemList, tempParams);
        }

    }

    /**
     * Shows the ball only when the stack has pages: an existing float is shown and marked as
     * user-visible, otherwise it is created. An empty stack leaves everything unchanged.
     */
    public void show() {
        TopActivityProvider.getInstance().getTopActivity();
        Map<String, WebFloatBean> tempAppMsgMap = JsBridgeStackManager.get().getCurrentStackMap();
        if (!tempAppMsgMap.isEmpty()) {
            if (active) {
                isShowingByUser = true;
                checkPermission(new CheckPermissionCallback() {
                    @Override
                    public void hasPermission() {
                        EasyFloat.showAppFloat(defaultFloatTag);
                    }
                });
            } else {
                firstShow();
            }
        }
    }

    /**
     * Counterpart of hideByMaiaInner: shows again only if the user had not hidden the ball.
     */
    public void showByMaiaInner() {
        if (isShowingByUser) {
            show();
        }
    }

    /**
     * Continuation run once showing the float is allowed; checkPermission runs it at once, while
     * checkPermissionByUser may run it later or never.
     */
    public interface CheckPermissionCallback {
        void hasPermission();
    }
}
