/*
 * Shows one of several floating layers over the current top activity and swaps between them as the
 * user touches the screen. show records the URL, tips, margins and close listener, clears any
 * current layer through dismiss, then shows a long strip, a circle or a half circle, and mType
 * records which layer was shown last. bindDispatchTouchEvent queues handler messages whose
 * handling collapses the strip or circle into a half circle through an animated path layer, and
 * later expands the half circle back into a circle. Clicking the strip or the circle opens mUrl
 * through JsBridgeService and tears everything down half a second later. initDxc must run first:
 * show, dismiss and bindDispatchTouchEvent return early until it has set mServiceInit and created
 * the handler.
 */
package com.calsalia.app.maia.dxc.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.DxcService;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.dxc.view.DxcFloatingCirclePathView;
import com.calsalia.app.maia.dxc.view.DxcFloatingCircleView;
import com.calsalia.app.maia.dxc.view.DxcFloatingHalfCircleView;
import com.calsalia.app.maia.dxc.view.DxcFloatingLayer;
import com.calsalia.app.maia.dxc.view.DxcFloatingLongStripPathView;
import com.calsalia.app.maia.dxc.view.DxcFloatingLongStripView;
import com.calsalia.app.maia.webkit.WebPageClosedListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;

/**
 * The route annotation registers this class with the router under the given path, the same way
 * JsBridgeService is looked up through RouteProvider below.
 */
@SuppressLint("ClickableViewAccessibility")
@Route(path = "/maia_dxc/service/dxc")
public class DxcServiceImpl implements DxcService {
    /**
     * Each layer is paired with the view it hosts; the matching dismiss method nulls both, so the
     * next show builds fresh ones from the current margins, URL and tips.
     */
    private DxcFloatingLayer mDxcFloatingLongStripLayer;    // 长条悬浮层
    private DxcFloatingLongStripView mDxcFloatingLongStripView;
    private DxcFloatingLayer mDxcFloatingLongStripPathLayer;    // 长条路径悬浮层
    private DxcFloatingLongStripPathView mDxcFloatingLongStripPathView;
    private DxcFloatingLayer mDxcFloatingCircleLayer;    // 圆形悬浮层
    private DxcFloatingCircleView mDxcFloatingCircleView;
    private DxcFloatingLayer mDxcFloatingHalfCircleLayer; // 半圆悬浮层
    private DxcFloatingHalfCircleView mDxcFloatingHalfCircleView;
    private DxcFloatingLayer mDxcFloatingCirclePathLayer; // 圆形路径悬浮层
    private DxcFloatingCirclePathView mDxcFloatingCirclePathView;

    // -1 none, 0 long strip, 1 circle, 2 half circle, 100 circle path, 101 long strip path
    private int mType = -1;

    private String mUrl;
    private String mTips;
    /**
     * Used as a pixel offset from the right screen edge; the four-argument show fills it with 20dp
     * converted to pixels, the six-argument one stores the caller's value unchanged.
     */
    private int mMarginRightDp;
    /**
     * Distance from the screen bottom to the bottom edge of every layer built here.
     */
    private int mMarginBottomDp;
    /**
     * Read once in initDxc; zero when the device reports no navigation bar.
     */
    private int mNavigationBarHeight;
    /**
     * Held weakly so a finished activity can be collected; each show method and jumpWebActivity
     * re-check it before use.
     */
    private WeakReference<Activity> mActivityWeakReference;
    /**
     * Created in initDxc; dismiss and the touch handling use it without a null check and rely on
     * the mServiceInit guard instead.
     */
    private ServiceHandler mServiceHandler;
    /**
     * Read when the web page closes, not when it opens, so it forwards to whichever listener the
     * most recent show stored.
     */
    private WebPageClosedListener mPageClosedListener;

    /**
     * Sent 2s after ACTION_UP; expands a half circle back into a circle.
     */
    private static final int MESSAGE_WHAT_HALF_CIRCLE = 1001;
    /**
     * Sent 200ms after ACTION_DOWN; collapses a long strip or a circle toward the half circle.
     */
    private static final int MESSAGE_WHAT_ANIMATOR = 1002;

    /**
     * Static, so it is shared by all instances; only initDxc sets it and nothing here resets it.
     */
    public static boolean mServiceInit = false;

    /**
     * Does nothing; setup for this class happens in initDxc.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void initDxc(Application application) {
        // The bar height is captured once here, so later show calls use this value even if the bar
        // changes afterwards.
        if (ScreenUtils.hasNavigationBar()) {
            mNavigationBarHeight = ScreenUtils.getNavigationBarHeight();
        } else {
            mNavigationBarHeight = 0;
        }
        mServiceInit = true;
        // A Handler built without a Looper binds to the calling thread's Looper, so initDxc has to
        // run on a thread that has one, such as the main thread.
        mServiceHandler = new ServiceHandler(this);
    }

    @Override
    public void show(String url, String tips, int type, int marginRight, int marginBottom, WebPageClosedListener pageClosedListener) {
        if (!mServiceInit) {
            return;
        }
        // Without a usable top activity nothing is stored or changed and any layer already on
        // screen stays.
        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        mType = type;
        mUrl = url;
        mTips = tips;
        mMarginRightDp = marginRight;
        mMarginBottomDp = marginBottom + mNavigationBarHeight;//补上虚拟导航栏高度
        mPageClosedListener = pageClosedListener;
        mActivityWeakReference = new WeakReference<>(activity);

        // dismiss only tears down layers and sets mType to -1, so the settings stored above
        // survive it, while the type assigned above is overwritten; the show method called below
        // sets the real one. A type other than 0, 1 or 2 therefore leaves nothing on screen and
        // mType at -1.
        dismiss();

        if (type == 0) {
            showFloatingLongStripLayer();
        } else if (type == 1) {
            showFloatingCircleLayer();
        } else if (type == 2) {
            showFloatingHalfCircleLayer();
        }
    }

    @Override
    public void show(String url, String tips, int type, WebPageClosedListener pageClosedListener) {
        if (!mServiceInit) {
            return;
        }
        // At 3 pixels per dp these are 60 and 120; show then adds the navigation bar height to the
        // 120.
        int right = ScreenUtils.dpToPxInt(20f);
        int bottom = ScreenUtils.dpToPxInt(40f);
        this.show(url, tips, type, right, bottom, pageClosedListener);
    }

    @Override
    public void dismiss() {
        if (!mServiceInit) {
            return;
        }
        // Pending touch messages are cancelled first so a queued collapse or expand cannot rebuild
        // a layer after this teardown.
        mServiceHandler.removeMessages(MESSAGE_WHAT_HALF_CIRCLE);
        mServiceHandler.removeMessages(MESSAGE_WHAT_ANIMATOR);

        mType = -1;
        // All five layers are removed whichever one is showing; each dismiss method is a no-op on
        // a null layer.
        dismissFloatingLongStripLayer();
        dismissFloatingLongStripPathLayer();
        dismissFloatingCircleLayer();
        dismissFloatingHalfCircleLayer();
        dismissFloatingCirclePathLayer();
    }

    @Override
    public void bindDispatchTouchEvent(MotionEvent event) {
        if (!mServiceInit) {
            return;
        }
        // Only press and release matter. A press cancels both pending messages and schedules a
        // collapse in 200ms; a release schedules an expand in 2s without cancelling the collapse,
        // so even a tap shorter than 200ms collapses the layer. A new press within those 2s
        // cancels the expand, so the half circle stays while the user keeps touching.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mServiceHandler.removeMessages(MESSAGE_WHAT_HALF_CIRCLE);
                mServiceHandler.removeMessages(MESSAGE_WHAT_ANIMATOR);
                mServiceHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_ANIMATOR, 200);
                break;
            case MotionEvent.ACTION_UP:
                mServiceHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_HALF_CIRCLE, 2000);
                break;
        }
    }

    private void showFloatingLongStripLayer() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The view and layer are reused when not null, and the callback is attached only when the
        // view is created.
        if (mDxcFloatingLongStripView == null) {
            mDxcFloatingLongStripView = DxcFloatingLongStripView.newInstance(activity, mMarginRightDp);
            mDxcFloatingLongStripView.setCallback(new DxcFloatingLongStripView.Callback() {
                @Override
                public void onAnimationStart() {
                    // do nothing
                }

                @Override
                public void onAnimationEnd() {
                    // The strip's own animation end turns it into a circle, but only if no dismiss
                    // or other transition has changed mType meanwhile.
                    if (mType != 0) {
                        return;
                    }
                    dismissFloatingLongStripLayer();
                    showFloatingCircleLayer();
                }

                @Override
                public void onClick(View v, String tips) {

                    // The page opens at once and the layers go 500ms later; dismiss also resets
                    // mType, which makes any pending animation callback return early.
                    MainThreadPostUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DxcServiceImpl.this.dismiss();
                        }
                    }, 500);
                    jumpWebActivity();

                }
            });
        }
        if (mDxcFloatingLongStripLayer == null) {
            // Width is the screen width minus twice the right margin, giving equal side insets,
            // e.g. 1080 - 2 * 60 = 960; the top is the screen height minus 60dp minus the bottom
            // margin.
            mDxcFloatingLongStripLayer = new DxcFloatingLayer.Builder()
                    .setContentView(mDxcFloatingLongStripView)
                    .setPosition(mMarginRightDp, ScreenUtils.getScreenHeight() - ScreenUtils.dpToPxInt(60) - mMarginBottomDp)
                    .setSize(ScreenUtils.getScreenWidth() - mMarginRightDp * 2, ScreenUtils.dpToPxInt(60))
                    .build();
        }
        // Null URL or tips are not passed on, so the layer keeps whatever it holds for that value.
        if (mUrl != null) {
            mDxcFloatingLongStripLayer.setUrl(mUrl);
        }
        if (mTips != null) {
            mDxcFloatingLongStripLayer.setTips(mTips);
        }
        mDxcFloatingLongStripLayer.show();
        mType = 0;
    }

    /**
     * Nulling the view as well as the layer drops the attached callback and forces the next show
     * to rebuild both.
     */
    private void dismissFloatingLongStripLayer() {
        if (mDxcFloatingLongStripLayer != null) {
            mDxcFloatingLongStripLayer.dismiss();
        }
        mDxcFloatingLongStripLayer = null;
        mDxcFloatingLongStripView = null;
    }

    private void startFloatingLongStripPathAnimator() {
        if (mDxcFloatingLongStripPathView != null) {
            // The callback is attached only when a path view exists, so calling this before
            // showFloatingLongStripPathLayer starts nothing.
            mDxcFloatingLongStripPathView.setCallback(new DxcFloatingLongStripPathView.Callback() {
                @Override
                public void onAnimationStart() {
                    // do nothing
                }

                @Override
                public void onAnimationEnd() {
                    // Guards against acting after a dismiss or another transition has changed the
                    // state during the animation.
                    if (mType != 101) {
                        return;
                    }
                    // The half circle is shown at once while the path layer stays 200ms longer, so
                    // the two overlap briefly instead of leaving a gap.
                    MainThreadPostUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DxcServiceImpl.this.dismissFloatingLongStripPathLayer();
                        }
                    }, 200);
                    showFloatingHalfCircleLayer();
                }
            });
            mDxcFloatingLongStripPathView.startAnimator();
        }
    }

    private void showFloatingLongStripPathLayer() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mDxcFloatingLongStripPathView == null) {
            // The path view receives the tips when it is created, unlike the strip, which gets
            // them through its layer.
            mDxcFloatingLongStripPathView = DxcFloatingLongStripPathView.newInstance(activity, mTips, mMarginRightDp);
        }
        if (mDxcFloatingLongStripPathLayer == null) {
            // Starts at the right margin but is the screen width minus one margin wide, so it
            // reaches the right edge where the half circle appears.
            mDxcFloatingLongStripPathLayer = new DxcFloatingLayer.Builder()
                    .setContentView(mDxcFloatingLongStripPathView)
                    .setPosition(mMarginRightDp, ScreenUtils.getScreenHeight() - ScreenUtils.dpToPxInt(60) - mMarginBottomDp)
                    .setSize(ScreenUtils.getScreenWidth() - mMarginRightDp, ScreenUtils.dpToPxInt(60))
                    .build();
        }
        mDxcFloatingLongStripPathLayer.show();
        mType = 101;
    }

    private void dismissFloatingLongStripPathLayer() {
        if (mDxcFloatingLongStripPathLayer != null) {
            mDxcFloatingLongStripPathLayer.dismiss();
        }
        mDxcFloatingLongStripPathLayer = null;
        mDxcFloatingLongStripPathView = null;
    }

    private void showFloatingCircleLayer() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mDxcFloatingCircleView == null) {
            mDxcFloatingCircleView = DxcFloatingCircleView.newInstance(activity);
            mDxcFloatingCircleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enter and exit calls bracket the click handling for the instrumentation
                    // library.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    MainThreadPostUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DxcServiceImpl.this.dismiss();
                        }
                    }, 500);
                    jumpWebActivity();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (mDxcFloatingCircleLayer == null) {
            // Placed in the bottom-right corner inset by both margins: with 60dp as 180px, a 1080
            // screen and a 60 margin, the left edge is 1080 - 180 - 60 = 840.
            mDxcFloatingCircleLayer = new DxcFloatingLayer.Builder()
                    .setContentView(mDxcFloatingCircleView)
                    .setPosition(ScreenUtils.getScreenWidth() - ScreenUtils.dpToPxInt(60) - mMarginRightDp, ScreenUtils.getScreenHeight() - ScreenUtils.dpToPxInt(60) - mMarginBottomDp)
                    .setSize(ScreenUtils.dpToPxInt(60), ScreenUtils.dpToPxInt(60))
                    .build();
        }
        mDxcFloatingCircleLayer.show();
        mType = 1;
    }

    private void dismissFloatingCircleLayer() {
        if (mDxcFloatingCircleLayer != null) {
            mDxcFloatingCircleLayer.dismiss();
        }
        mDxcFloatingCircleLayer = null;
        mDxcFloatingCircleView = null;
    }

    private void showFloatingHalfCircleLayer() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mDxcFloatingHalfCircleView == null) {
            mDxcFloatingHalfCircleView = DxcFloatingHalfCircleView.newInstance(activity);
        }
        if (mDxcFloatingHalfCircleLayer == null) {
            // Half as wide as the circle and flush with the right edge: x is the screen width
            // minus 30dp, so the 30dp-wide layer ends exactly at the edge. This class attaches no
            // click handling to it.
            mDxcFloatingHalfCircleLayer = new DxcFloatingLayer.Builder()
                    .setContentView(mDxcFloatingHalfCircleView)
                    .setPosition(ScreenUtils.getScreenWidth() - ScreenUtils.dpToPxInt(30f), ScreenUtils.getScreenHeight() - mMarginBottomDp - ScreenUtils.dpToPxInt(60))
                    .setSize(ScreenUtils.dpToPxInt(30), ScreenUtils.dpToPxInt(60))
                    .build();
        }
        mDxcFloatingHalfCircleLayer.show();
        mType = 2;
    }

    private void dismissFloatingHalfCircleLayer() {
        if (mDxcFloatingHalfCircleLayer != null) {
            mDxcFloatingHalfCircleLayer.dismiss();
        }
        mDxcFloatingHalfCircleLayer = null;
        mDxcFloatingHalfCircleView = null;
    }

    /**
     * isLeftToRight picks both the animation direction and the layer shown at the end: true ends
     * on the half circle, false ends on the circle.
     */
    private void startFloatingCirclePathAnimator(final boolean isLeftToRight) {
        if (mDxcFloatingCirclePathView != null) {
            mDxcFloatingCirclePathView.setCallback(new DxcFloatingCirclePathView.Callback() {
                @Override
                public void onAnimationStart() {
                    // do nothing
                }

                @Override
                public void onAnimationEnd() {
                    // A state change during the animation, such as dismiss, makes the end callback
                    // do nothing.
                    if (mType != 100) {
                        return;
                    }
                    if (isLeftToRight) {
                        showFloatingHalfCircleLayer();
                    } else {
                        showFloatingCircleLayer();
                    }
                    // As with the strip path, the next layer appears first and the path layer is
                    // removed 200ms later.
                    MainThreadPostUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DxcServiceImpl.this.dismissFloatingCirclePathLayer();
                        }
                    }, 200);
                }
            });
            mDxcFloatingCirclePathView.startAnimator(isLeftToRight);
        }
    }

    /**
     * fromType is passed to the view unchanged; the handler passes 0 when starting from the circle
     * and 1 when starting from the half circle.
     */
    private void showFloatingCirclePathLayer(int fromType) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mDxcFloatingCirclePathView == null) {
            mDxcFloatingCirclePathView = DxcFloatingCirclePathView.newInstance(activity, mMarginRightDp, fromType);
        }
        if (mDxcFloatingCirclePathLayer == null) {
            // Spans from the circle's left edge to the screen's right edge, covering both end
            // positions: width 60dp plus the right margin, e.g. 180 + 60 = 240, from x 840 to
            // 1080.
            mDxcFloatingCirclePathLayer = new DxcFloatingLayer.Builder()
                    .setContentView(mDxcFloatingCirclePathView)
                    .setPosition(ScreenUtils.getScreenWidth() - mMarginRightDp - ScreenUtils.dpToPxInt(60), ScreenUtils.getScreenHeight() - mMarginBottomDp - ScreenUtils.dpToPxInt(60))
                    .setSize(ScreenUtils.dpToPxInt(60) + mMarginRightDp, ScreenUtils.dpToPxInt(60))
                    .build();
        }
        mDxcFloatingCirclePathLayer.show();
        mType = 100;
    }

    private void dismissFloatingCirclePathLayer() {
        if (mDxcFloatingCirclePathLayer != null) {
            mDxcFloatingCirclePathLayer.dismiss();
        }
        mDxcFloatingCirclePathLayer = null;
        mDxcFloatingCirclePathView = null;
    }

    /**
     * Null before the first show or after the stored activity has been collected.
     */
    public Activity getActivity() {
        if (mActivityWeakReference == null) {
            return null;
        }
        return mActivityWeakReference.get();
    }

    private void jumpWebActivity() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        JsBridgeService service = RouteProvider.getInstance().getService(JsBridgeService.class);
        // A wrapper is registered on the bridge service before the page opens, so the close
        // notification reaches the listener given to show.
        service.setCurrentPageClosedListener(new WebPageClosedListener() {
            @Override
            public void onWebPageClosed() {
                if (mPageClosedListener != null) {
                    mPageClosedListener.onWebPageClosed();
                }
            }
        });
        service.openPage(activity, mUrl);
    }

    /**
     * Static and holding the service weakly, so queued messages do not keep the service reachable;
     * once it is collected every message is ignored.
     */
    public static class ServiceHandler extends Handler {
        private WeakReference<DxcServiceImpl> reference;

        public ServiceHandler(DxcServiceImpl service) {
            reference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference == null) {
                return;
            }
            DxcServiceImpl service = reference.get();
            if (service == null) {
                return;
            }
            // Each case acts only when mType still names the layer the message expects, so a
            // message arriving after a dismiss or another transition does nothing.
            switch (msg.what) {
                case MESSAGE_WHAT_HALF_CIRCLE:
                    // Expand: the half circle is replaced by the circle path animated right to
                    // left, which ends on the circle.
                    if (service.mType == 2) {
                        service.dismissFloatingHalfCircleLayer();
                        service.showFloatingCirclePathLayer(1);
                        service.startFloatingCirclePathAnimator(false);
                    }
                    break;
                case MESSAGE_WHAT_ANIMATOR:
                    // Collapse: a strip becomes the strip path and a circle becomes the circle
                    // path animated left to right; both end on the half circle.
                    if (service.mType == 0) {
                        service.dismissFloatingLongStripLayer();
                        service.showFloatingLongStripPathLayer();
                        service.startFloatingLongStripPathAnimator();
                    } else if (service.mType == 1) {
                        service.dismissFloatingCircleLayer();
                        service.showFloatingCirclePathLayer(0);
                        service.startFloatingCirclePathAnimator(true);
                    }
                    break;
            }
        }
    }
}
