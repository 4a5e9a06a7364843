/*
 * Full-screen title bar view built from its own layout through the static factories. The three
 * icon views are looked up in onFinishInflate, so the getters return null until inflation has
 * finished. Only the close icon gets a listener here. On click it sends the mini-app task to the
 * background and, when a JsBridgeFragment has been set, reports a close event with that fragment's
 * app key, path and recorded start type. The more and go-home icons are exposed for callers to
 * wire up.
 */
package com.calsalia.app.maia.webkit.view.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManager;
import com.calsalia.app.maia.webkit.mini.statistics.MiniAppStatistics;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 小程序全屏时候的actionbar
 * @hide
 */
public class MiniAppCustomActionBar extends RelativeLayout {

    private ImageView mMoreView;
    private ImageView mGoHomeView;
    private ImageView mCloseView;
    private JsBridgeFragment mJsBridgeFragment;

    public MiniAppCustomActionBar(Context context) {
        super(context);
    }

    /**
     * The cast requires the inflated root of the layout to be this class; otherwise it throws
     * ClassCastException.
     */
    public static MiniAppCustomActionBar newInstance(ViewGroup container) {
        return (MiniAppCustomActionBar)ViewUtils.newInstance(container, R.layout.maia_webkit_layout_mini_app_custom_action_bar);
    }
    public static MiniAppCustomActionBar newInstance(Context context) {
        return (MiniAppCustomActionBar)ViewUtils.newInstance(context, R.layout.maia_webkit_layout_mini_app_custom_action_bar);
    }

    public ImageView getCloseView() {
        return mCloseView;
    }

    public ImageView getGoHomeView() {
        return mGoHomeView;
    }

    public ImageView getMoreView() {
        return mMoreView;
    }

    public MiniAppCustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniAppCustomActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mMoreView = findViewById(R.id.iv_mini_more);
        mGoHomeView = findViewById(R.id.iv_go_home);
        mCloseView = findViewById(R.id.iv_mini_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MiniAppPageManager.getInstance().moveTaskToBack();
                // The task is moved to the back first either way; statistics are skipped when no
                // fragment has been set.
                if( mJsBridgeFragment != null){
                    MiniAppStatistics.miniAppClose(mJsBridgeFragment.getAppkey(),mJsBridgeFragment.getPath(), MiniAppPageManager.getInstance().
                            getAppMiniStartType().get(mJsBridgeFragment.getAppkey()));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Close statistics depend on this being set. The click handler reads the field at click time,
     * so a later call replaces the fragment used.
     */
    public void setJsBridgeFragment(JsBridgeFragment jsBridgeFragment){
        this.mJsBridgeFragment = jsBridgeFragment;
    }
}
