/*
 * Base screen that wraps each subclass layout under a shared toolbar frame. onCreate installs the
 * frame layout and makes the toolbar the support action bar. The setContentView overrides then put
 * subclass content inside the content container instead of replacing the whole window. The class
 * also shows the full text of a cut-off title on long press and sends the home button to back
 * navigation. It can switch the toolbar between a solid primary colour and a transparent one over
 * a background image inserted at the bottom of the root layout.
 */
package com.calsalia.app.maia.core.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.calsalia.app.maia.base.ui.widget.statusbar.StatusBarColor;
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.base.util.ToastUtils;
import com.calsalia.app.maia.core.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 带标题栏的页面基类。
 */
@NBSInstrumented
public abstract class TitleActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in initToolbar during onCreate; the getters and title setters assume onCreate has
     * already run.
     */
    private Toolbar toolbar;
    /**
     * Toolbar和Tab背景图
     */
    private ImageView mToolBarWithTabWidgetBg;

    /**
     * 添加的布局
     */
    private FrameLayout mContainerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The super version is called directly so the frame layout fills the window; the
        // overridden setContentView would add into mContainerLayout, which is still null at this
        // point.
        super.setContentView(R.layout.maia_core_activity_title);
        initToolbar();
        // Subclasses need super.onCreate to finish before their own setContentView calls, since
        // both overrides add into this container.
        mContainerLayout = (FrameLayout) findViewById(R.id.content_container);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A non-empty title is needed here: getTitleTextView returns null for an empty title, and
        // then no long-press hint would be attached.
        toolbar.setTitle(R.string.maia_core_app_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarColor.setStatusBarColor(this, R.color.maia_base_theme_primary);
        final TextView titleTextView = getTitleTextView();
        if (null != titleTextView) {
            titleTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    Layout l = titleTextView.getLayout();
                    // 标题被省略时，长按以提示的方式显示完整标题
                    if (l != null && l.getEllipsisCount(0) > 0) {
                        // The toast is placed at the title's left edge, 10 dp below the toolbar's
                        // bottom.
                        ToastUtils.showAtLocation(TitleActivity.this, titleTextView.getText().toString(), 0,
                                titleTextView.getLeft(), getToolbar().getBottom() + ScreenUtils.dpToPxInt(TitleActivity.this, 10));
                        NBSActionInstrumentation.onLongClickEventExit();
                        // Returning true consumes the long press; false lets other handling see
                        // it.
                        return true;
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    return false;
                }
            });
        }
        // The toolbar starts in the solid-colour mode.
        hideBackgroundForToolbarAndTabHost();
    }

    @Override
    public void setContentView(final View view) {
        // Adds the view next to any views already in the container rather than replacing them.
        mContainerLayout.addView(view);
    }

    @Override
    public void setContentView(final int layoutResID) {
        // Inflating with the container as parent attaches the result to it, so the layout root's
        // own layout params are kept.
        getLayoutInflater().inflate(layoutResID, mContainerLayout);
    }

    @Override
    public void onClick(View v) {
        // Does nothing apart from the instrumentation enter/exit pair.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Looks the root frame up on each call instead of caching it.
     */
    public FrameLayout getActivityRootLayout() {
        return (FrameLayout) findViewById(R.id.fl_title_activity_root);
    }

    public FrameLayout getContainerLayout() {
        return mContainerLayout;
    }

    public TextView getTitleTextView() {
        // Finds the toolbar's own title child by matching its text against the current title and
        // requiring no id (-1 is View.NO_ID); returns null if the title is empty or no child
        // matches.
        final String titleString = toolbar.getTitle().toString();
        if (TextUtils.isEmpty(titleString)) {
            return null;
        }

        // 查找 Toolbar 内部显示标题的无 id 的 TextView
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                final CharSequence text = textView.getText();
                if (!TextUtils.isEmpty(text) && text.equals(titleString)
                        && textView.getId() == -1) {
                    return textView;
                }
            }
        }
        return null;
    }

    /**
     * 隐藏返回按钮
     */
    public void hideTitleBack() {
        // Relies on the support action bar that initToolbar sets.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * 显示 TitleBar
     */
    public void showTitleBar() {
        getSupportActionBar().show();
    }

    /**
     * 隐藏 TitleBar
     */
    public void hideTitleBar() {
        // Hides the whole toolbar through the action bar and does nothing when no action bar is
        // set.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 设置标题
     */
    public void setTitleText(String titleText) {
        // Setting an empty string here makes getTitleTextView return null afterwards.
        toolbar.setTitle(titleText);
    }

    public void setTitleText(int titleResId) {
        toolbar.setTitle(titleResId);
    }

    public void hideBackgroundForToolbarAndTabHost() {
        // Solid mode paints the toolbar in the theme primary colour and detaches the background
        // image if it was added.
        int primaryColor = ContextCompat.getColor(this, R.color.maia_base_theme_primary);
        getToolbar().setBackgroundColor(primaryColor);
        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.fl_title_activity_root);
        rootLayout.removeView(mToolBarWithTabWidgetBg);
    }

    public void showBackgroundForToolbarAndTabHost() {
        // The transparent toolbar lets the image placed under it show through.
        getToolbar().setBackgroundColor(Color.TRANSPARENT);
        // The image is created once, full width and 106 dp tall, and is reused on later calls.
        if (mToolBarWithTabWidgetBg == null) {
            mToolBarWithTabWidgetBg = new ImageView(this);
            mToolBarWithTabWidgetBg.setBackgroundResource(R.mipmap.maia_core_bg_tool_bar_with_tabhost);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPxInt(this, 106.0F)
            );
            mToolBarWithTabWidgetBg.setLayoutParams(params);
        }

        // The image is detached from any previous parent first, because ViewGroup.addView throws
        // for a view that already has a parent.
        ViewGroup parent = (ViewGroup) mToolBarWithTabWidgetBg.getParent();
        if (parent != null) {
            parent.removeView(mToolBarWithTabWidgetBg);
        }
        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.fl_title_activity_root);
        // Index 0 draws the image behind the root frame's other children.
        rootLayout.addView(mToolBarWithTabWidgetBg, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and goes through onBackPressed,
            // so a subclass's back handling, such as the web history steps in WebViewActivity,
            // applies to it too.
            case android.R.id.home:
                onBackPressed();
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return true;
            default:
                break;
        }
        // Other items get the default handling; the instrumentation exit runs on both paths before
        // returning.
        boolean selected = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return selected;
    }
}
