/*
 * Splash screen shown while a mini app starts. newInstance inflates it from a layout, and
 * onFinishInflate binds the children and wires the back, close and more buttons. Callers then
 * supply the app key, icon, name and error text, and drive the ring through startAnimation and
 * stopAnimation on the embedded MiniAppStartLoadingView. Back finishes the hosting Activity, close
 * stops the ring, sends the mini app task to the back and records a close event, and more forwards
 * to an optional listener. Call setAppKey before close can be tapped, since the close handler uses
 * the key for both the start-type lookup and the statistics call.
 */
package com.calsalia.app.maia.webkit.view.loading;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManager;
import com.calsalia.app.maia.webkit.mini.statistics.MiniAppStatistics;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * 小程序图标和名字 加载
 */
@NBSInstrumented
public class MiniAppSplashView extends FrameLayout implements View.OnClickListener {

    private ImageView mIconView;
    private TextView mNameView;
    private TextView mErrorTipsView;
    private MiniAppStartLoadingView mAppStartLoadingView;
    private LinearLayout mBtnContainer;
    private ImageView mBackIgv;
    private TextView mBackTv;
    private ImageView mMiniMore;
    private ImageView mCloseView;
    /**
     * Optional callback for the more button. While it is null, taps on that button do nothing.
     */
    private setMiniMoreListener miniMoreListener;

    /**
     * Set through setAppKey and read only by the close handler.
     */
    private String mAppKey;

    public MiniAppSplashView(Context context) {
        super(context);
    }

    public MiniAppSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniAppSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The cast requires the layout's root element to be this class. onFinishInflate runs during
     * this inflation, so the returned view already has its children bound.
     */
    public static MiniAppSplashView newInstance(ViewGroup rootView){
        return (MiniAppSplashView) ViewUtils.newInstance(rootView, R.layout.maia_webkit_mini_app_splash_layout);
    }

    public LinearLayout getBtnContainer() {
        return mBtnContainer;
    }

    public void hideBack() {
        mBackIgv.setVisibility(GONE);
        mBackTv.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Every click handler here opens with this Enter call and closes with the Exit call, so
        // the instrumentation library sees a matched pair for each tap.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.maia_webkit_mini_app_back || id == R.id.maia_webkit_mini_app_back_name) {
            // Back only finishes something when the view's context is an Activity. With any other
            // context the tap is ignored.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mAppStartLoadingView = findViewById(R.id.maia_webkit_mini_app_splash_loading);
        mIconView = findViewById(R.id.maia_webkit_mini_app_splash_icon);
        mNameView = findViewById(R.id.maia_webkit_mini_app_splash_name);
        mErrorTipsView = findViewById(R.id.maia_webkit_mini_app_error);
        mMiniMore = findViewById(R.id.iv_mini_more);
        mCloseView = findViewById(R.id.iv_mini_close);

        // The tip starts INVISIBLE rather than GONE, so it keeps its space and showing it later
        // does not shift the layout.
        mErrorTipsView.setVisibility(INVISIBLE);
        mBtnContainer = findViewById(R.id.btn_container);
        mBackIgv = findViewById(R.id.maia_webkit_mini_app_back);
        mBackTv = findViewById(R.id.maia_webkit_mini_app_back_name);
        mBackIgv.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The ring is paused before the task is moved back, so the endlessly repeating
                // animator does not keep running in the background.
                stopAnimation();
                MiniAppPageManager.getInstance().moveTaskToBack();
                // The start type is looked up by app key. With no entry it is null, and null is
                // passed on to the statistics call.
                String appType = MiniAppPageManager.getInstance().getAppMiniStartType().get(mAppKey);
                MiniAppStatistics.miniAppClose(mAppKey, "", appType);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mMiniMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (miniMoreListener != null) {
                    miniMoreListener.miniMoreListener();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A config flag decides whether the back arrow has a text label. The empty string keeps
        // the text view in place but shows nothing.
        if (BridgeManager.getInstance().getWebKitConfig().isShowBackTextForTitleBar) {
            mBackTv.setText("返回");

        } else {
            mBackTv.setText("");
        }
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    /**
     * 设置错误信息提示
     * @param tips 错误提示内容
     */
    public void setErrorTips(String tips) {
        // Null or empty text hides the tip again, keeping its space as in onFinishInflate.
        if (TextUtils.isEmpty(tips)) {
            mErrorTipsView.setVisibility(INVISIBLE);
        } else {
            mErrorTipsView.setVisibility(VISIBLE);
            mErrorTipsView.setText(tips);
        }

    }

    /**
     * 设置小程序icon,为空时使用默认图标
     * @param imgUrl 图片地址
     */
    public void setIcon(String imgUrl) {
        // With no URL, the default icon's resource name is loaded instead. If that fails to load,
        // the error drawable below shows the same default icon.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = getResources().getResourceName(R.mipmap.mini_app_default_icon);
        }
        mIconView.setVisibility(VISIBLE);
        // Any exception raised while starting the load is logged and not rethrown, so a bad icon
        // cannot break the splash.
        try {
            Glide
                .with(getContext())
                .load(imgUrl)
                .apply(
                    RequestOptions.bitmapTransform(
                        new CircleCrop()))
                .error(R.mipmap.mini_app_default_icon)
                .into(mIconView);
        } catch (Exception e) {
            LogUtils.e(e.getLocalizedMessage());
        }
    }

    public void setMiniMoreListener(setMiniMoreListener miniMoreListener) {
        this.miniMoreListener = miniMoreListener;
    }

    /**
     * 设置小程序名字
     * @param name 小程序名字
     */
    public void setName(String name) {
        // Null or empty names set empty text, which clears any name shown earlier.
        if (!TextUtils.isEmpty(name)) {
            mNameView.setText(name);
        } else {
            mNameView.setText("");
        }
    }

    public void showBack() {
        mBackIgv.setVisibility(VISIBLE);
        mBackTv.setVisibility(VISIBLE);
    }

    /**
     * 启动小程序 loading 动画
     */
    public void startAnimation() {
        mAppStartLoadingView.start();
    }

    /**
     * 停止小程序loading 动画
     */
    public void stopAnimation() {
        // The rotation is paused, not cancelled, so the dot stays where it stopped.
        mAppStartLoadingView.pause();
    }

   /**
    * Callback for the more button. It gets one call per tap while it is registered.
    */
   public interface setMiniMoreListener {
        void miniMoreListener();
   }
}
