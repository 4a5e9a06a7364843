/*
 * Hosts one IActionBar at a time and forwards title, styling, button and listener calls to it.
 * addChildView swaps in the new bar's view and stores the bar; until then the forwarding methods
 * do nothing beyond a possible log line, or return null (getTitleText returns ""). Setters that
 * need a particular view fetch it through the bar's getter and return quietly when the bar reports
 * null, so bars without a go-home or home-title view are handled. The container can also show or
 * hide itself and, inside a RelativeLayout, sit below the status bar through its top margin.
 */
package com.calsalia.app.maia.webkit.view.actionbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalia.app.maia.base.entity.ButtonBean;
import com.calsalia.app.maia.base.entity.WebTitleButton;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.ScreenUtils;

public class WebActionBarContainer extends LinearLayout {
    /**
     * Current bar, null until addChildView is called; every forwarding method checks it first.
     */
    private IActionBar mIActionBar;

    public WebActionBarContainer(Context context) {
        super(context);
    }

    public WebActionBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebActionBarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * removeAllViews drops the previous bar's view so only one bar is shown; Android's addView
     * throws IllegalStateException if this view already has another parent.
     */
    public void addChildView(IActionBar actionBar) {
        this.mIActionBar = actionBar;
        removeAllViews();
        addView(actionBar.getActionBar());
    }

    public void cleanTitleRightDrawable() {
        if (mIActionBar != null) {
            mIActionBar.cleanTitleRightDrawable();
        }
    }

    public ImageView getBackView() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getBackView();
    }

    public View getCloseView() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getCloseView();
    }

    public ImageView getGoHomeView() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getGoHomeView();
    }

    public TextView getHomeTitleView() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getHomeTitleView();
    }

    public IActionBar getIActionBar() {
        return mIActionBar;
    }

    public ActionBarButton getLeftFirstBtnView() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getLeftFirstBtnView();
    }

    public ButtonBean getLeftFirstButtonBean() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getLeftFirstButtonBean();
    }

    public ActionBarButton getLeftSecondBtnView() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getLeftSecondBtnView();
    }

    public ButtonBean getLeftSecondButtonBean() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getLeftSecondButtonBean();
    }

    public ImageView getMoreView() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getMoreView();
    }

    public ActionBarButton getRightFirstBtnView() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getRightFirstBtnView();
    }

    public ButtonBean getRightFirstButtonBean() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getRightFirstButtonBean();
    }

    public ActionBarButton getRightSecondBtnView() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getRightSecondBtnView();
    }

    public ButtonBean getRightSecondButtonBean() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getRightSecondButtonBean();
    }

    /**
     * Returns the title trimmed, or "" when there is no bar, no title view or no text; e.g. "
     * Home " gives "Home".
     */
    public String getTitleText() {
        TextView tvTitle = getTitleView();
        if (tvTitle == null) {
            return "";
        }
        CharSequence content = tvTitle.getText();
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return content.toString().trim();
    }

    public TextView getTitleView() {
        if (mIActionBar == null) {
            return null;
        }
        return mIActionBar.getTitleView();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setBackViewClickListener(View.OnClickListener onClickListener) {
        // Both the bar and its back view must be present; getBackView is called again to attach
        // the listener.
        if (mIActionBar != null && mIActionBar.getBackView() != null) {
            mIActionBar.getBackView().setOnClickListener(onClickListener);
        }
    }

    public void setCloseViewClickListener(View.OnClickListener onClickListener) {
        View view = getCloseView();
        if (view == null) {
            return;
        }
        view.setOnClickListener(onClickListener);
    }

    public void setGoHomeViewClickListener(View.OnClickListener onClickListener) {
        ImageView view = getGoHomeView();
        if (view == null) {
            return;
        }
        view.setOnClickListener(onClickListener);
    }

    public void setGoHomeViewVisible(boolean visible) {
        // Stops at the first missing view, so the later ones keep their visibility; e.g. a bar
        // with a go-home icon but no home title toggles only the icon and leaves the main title as
        // it was.
        ImageView ivGoHome = getGoHomeView();
        if (ivGoHome == null) {
            return;
        }
        ivGoHome.setVisibility(visible ? View.VISIBLE : View.GONE);
        TextView tv = getHomeTitleView();
        if (tv == null) {
            return;
        }
        tv.setVisibility(visible ? View.VISIBLE : View.GONE);
        TextView titleView = getTitleView();
        if (titleView == null) {
            return;
        }
        // Inverse of the two views above: the home title shows in place of the main title, and the
        // reverse when hidden.
        titleView.setVisibility(visible ? View.GONE : View.VISIBLE);

    }

    public void setHomeTitle(String homeTitle) {
        TextView tv = getHomeTitleView();
        if (tv == null) {
            LogUtils.e("Web title TextView is null.");
            return;
        }
        // A null or empty home title is logged and written as "", which clears any earlier text
        // instead of leaving it.
        if (TextUtils.isEmpty(homeTitle)) {
            LogUtils.e("Title args is empty.");
            homeTitle = "";
        }
        tv.setText(homeTitle);
    }

    public void setMoreViewClickListener(View.OnClickListener onClickListener) {
        View view = getMoreView();
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    public void setShowCloseAlway(boolean alway) {
        if (mIActionBar != null) {
            mIActionBar.setShowCloseAlway(alway);
        }
    }

    /**
     * true sets the top margin to the status bar height; false resets it to 0.
     */
    public void setStatusBarTop(boolean flag) {
        if (flag) {
            setStatusBarTop();
        } else {
            cleanStatusBarTop();
        }
    }

    public void setTileViewClickListener(View.OnClickListener onClickListener) {
        TextView view = getTitleView();
        if (view == null) {
            return;
        }
        view.setOnClickListener(onClickListener);
    }


    public void setTitle(String title) {
        TextView tv = getTitleView();
        if (tv == null) {
            LogUtils.e("Web title TextView is null.");
            return;
        }
        // A null or empty title is logged and replaced by "", so the previous title is cleared
        // rather than kept.
        if (TextUtils.isEmpty(title)) {
            LogUtils.e("Title args is empty.");
            title = "";
        }
        tv.setText(title);

    }

    public void setTitleBarBackImageResource(int imageResource) {
        if (mIActionBar != null) {
            mIActionBar.setTitleBarBackImageResource(imageResource);
        }
    }

    public void setTitleBarBackgroundColor(int color) {
        if (mIActionBar != null) {
            mIActionBar.setTitleBarBackgroundColor(color);
        }
    }

    public void setTitleBarBg(int resId) {
        if (mIActionBar != null) {
            mIActionBar.setTitleBarBg(resId);
        }
    }

    /**
     * Applies background, back icon and title color in that order; each step is a no-op while no
     * bar is attached.
     */
    public void setTitleBarStyle(int background, int imageResource, int color) {
        setTitleBarBg(background);
        setTitleBarBackImageResource(imageResource);
        setTitleBarTextColor(color);
    }

    public void setTitleBarTextColor(int color) {
        if (mIActionBar != null) {
            mIActionBar.setTitleBarTextColor(color);
        }
    }

    /**
     * Writes the color straight to the title view and logs when it is missing, whereas
     * setTitleBarTextColor routes through the bar and stays silent.
     */
    public void setTitleColor(int color) {
        TextView tvTitle = getTitleView();
        if (tvTitle == null) {
            LogUtils.e("Web title TextView is null.");
            return;
        }
        tvTitle.setTextColor(color);
    }

    //设置标题栏右边显示图片。
    public void setTitleRightDrawable(String drawableExpress) {
        if (mIActionBar != null) {
            mIActionBar.setTitleRightDrawable(drawableExpress);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void showButtons(WebTitleButton... buttons) {
        if (mIActionBar != null) {
            mIActionBar.showButtons(buttons);
        }
    }

    public void showButtons(ButtonBean leftFirst, ButtonBean leftSecond, ButtonBean rightFirst, ButtonBean rightSecond, boolean showClose) {
        if (mIActionBar != null) {
            mIActionBar.showButtons(leftFirst, leftSecond, rightFirst, rightSecond, showClose);
        }
    }

    public void showCenterButtons(ButtonBean leftButtonBean, ButtonBean rightButtonBean, boolean showClose) {
        if (mIActionBar != null) {
            mIActionBar.showCenterButtons(leftButtonBean, rightButtonBean, showClose);
        }
    }

    public void showCloseView(boolean visible) {
        if (mIActionBar != null) {
            mIActionBar.showCloseView(visible);
        }
    }

    private void cleanStatusBarTop() {
        // Only acts when the parent gave RelativeLayout params; any other params type, or none
        // yet, fails the instanceof and leaves the margin alone.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
        }
    }

    private void setStatusBarTop() {
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            // Only the top margin changes; e.g. a 72px status bar gives a top margin of 72 while
            // the left, right and bottom margins keep their values.
            int statusBarHeight = ScreenUtils.getStatusBarHeight();
            layoutParams.setMargins(layoutParams.leftMargin, statusBarHeight, layoutParams.rightMargin, layoutParams.bottomMargin);
        }
    }
}
