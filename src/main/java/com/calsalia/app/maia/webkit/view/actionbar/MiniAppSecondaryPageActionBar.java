/*
 * Builds the header bar for a mini-app secondary page from a layout resource and exposes only its
 * title, back, more and close views; the slot buttons, go-home view and home title are reported as
 * null. onFinishInflate caches the four child views, and the getters and styling setters use those
 * cached fields, so they need inflation to have finished first. Styling calls act either on the
 * bar itself or on the title view. setTitleRightDrawable resolves an image through a WebViewUtils
 * listener callback and attaches it to the right of the title, capped at 24dp per side. The
 * close-always flag is only stored and read back here.
 */
package com.calsalia.app.maia.webkit.view.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.calsalia.app.maia.base.entity.ButtonBean;
import com.calsalia.app.maia.base.entity.WebTitleButton;
import com.calsalia.app.maia.base.util.PhoneUtils;
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.base.util.StringUtils;
import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.util.WebViewUtils;

/**
 * 小程序二级页面配置的头 (二级页面有 返回和关闭小程序按钮)
 */

public class MiniAppSecondaryPageActionBar extends RelativeLayout implements IActionBar {

    private TextView mTitleView;
    private ImageView mBackView, mMoreView;
    private ImageView mCloseView;
    /**
     * Only stored and returned through the flag accessors; no code in this class reads it to
     * change what is shown.
     */
    private boolean isShowCloseAlway;

    public MiniAppSecondaryPageActionBar(Context context) {
        super(context);
    }

    public MiniAppSecondaryPageActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniAppSecondaryPageActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Casts whatever ViewUtils returns for this layout, so the layout's root must be this class or
     * the cast throws ClassCastException.
     */
    public static MiniAppSecondaryPageActionBar newInstance(ViewGroup viewGroup) {
        return (MiniAppSecondaryPageActionBar) ViewUtils
            .newInstance(viewGroup, R.layout.maia_webkit_layout_mini_app_secondary_page_action_bar);
    }

    public static MiniAppSecondaryPageActionBar newInstance(Context context) {
        return (MiniAppSecondaryPageActionBar) ViewUtils
            .newInstance(context, R.layout.maia_webkit_layout_mini_app_secondary_page_action_bar);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once inflation has finished, when the children exist; until then these fields
        // are null and the setters that use them would throw NullPointerException.
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mMoreView = (ImageView) findViewById(R.id.iv_mini_more);
        mBackView = (ImageView) findViewById(R.id.iv_back);
        mCloseView = (ImageView) findViewById(R.id.iv_mini_close);
    }

    @Override
    public View getActionBar() {
        return this;
    }

    @Override
    public void cleanTitleRightDrawable() {
        mTitleView.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public ImageView getBackView() {
        return mBackView;
    }

    @Override
    public View getCloseView() {
        return mCloseView;
    }

    /**
     * Null tells WebActionBarContainer that this bar has no such view; its null checks then turn
     * the matching setters into no-ops.
     */
    @Override
    public ImageView getGoHomeView() {
        return null;
    }

    @Override
    public TextView getHomeTitleView() {
        return null;
    }

    @Override
    public ActionBarButton getLeftFirstBtnView() {
        return null;
    }

    @Override
    public ButtonBean getLeftFirstButtonBean() {
        return null;
    }

    @Override
    public ActionBarButton getLeftSecondBtnView() {
        return null;
    }

    @Override
    public ButtonBean getLeftSecondButtonBean() {
        return null;
    }

    @Override
    public ImageView getMoreView() {
        return mMoreView;
    }

    @Override
    public ActionBarButton getRightFirstBtnView() {
        return null;
    }

    @Override
    public ButtonBean getRightFirstButtonBean() {
        return null;
    }

    @Override
    public ActionBarButton getRightSecondBtnView() {
        return null;
    }

    @Override
    public ButtonBean getRightSecondButtonBean() {
        return null;
    }

    @Override
    public TextView getTitleView() {
        return mTitleView;
    }

    @Override
    public boolean isShowCloseAlway() {
        return isShowCloseAlway;
    }

    @Override
    public void setShowCloseAlway(boolean alway) {
        this.isShowCloseAlway = alway;
    }

    @Override
    public void setTitleBarBackImageResource(int resId) {
        mBackView.setImageResource(resId);
    }

    @Override
    public void setTitleBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setTitleBarBg(int resId) {
        // Picks the background kind by resource type: a color resource becomes a solid color
        // through setTitleBarBackgroundColor, and any other id is loaded as a drawable background.
        if (PhoneUtils.isColorRes(getContext(), resId)) {
            setTitleBarBackgroundColor(ContextCompat.getColor(getContext(), resId));
        } else {
            ViewCompat.setBackground(this, ContextCompat.getDrawable(getContext(), resId));
        }
    }

    @Override
    public void setTitleBarTextColor(int color) {
        mTitleView.setTextColor(color);
    }

    @Override
    public void setTitleBarTextSize(float textSize) {
        mTitleView.setTextSize(textSize);
    }

    @Override
    public void setTitleRightDrawable(String drawExpress) {
        if (StringUtils.isNotEmpty(drawExpress)) {
            // Both limits are 24dp converted to pixels once, then shared by both callbacks below.
            final int width = ScreenUtils.dpToPxInt(24);
            final int height = ScreenUtils.dpToPxInt(24);
            WebViewUtils.loadImage(getContext(), drawExpress, new WebViewUtils.ImageLoadListener() {
                @Override
                public void onLoadDrawable(Drawable drawable) {
                    // setCompoundDrawables uses the drawable's own bounds, so they must be set
                    // first; each side is capped separately without keeping the aspect ratio, e.g.
                    // with 24dp = 72px a 100x40 image gets 72x40 and a 48x30 image stays 48x30.
                    drawable.setBounds(0, 0, Math.min(drawable.getIntrinsicWidth(), width), Math.min(drawable.getIntrinsicHeight(), height));
                    mTitleView.setCompoundDrawables(null, null, drawable, null);
                    mTitleView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(3));
                }

                @Override
                public void onLoadResource(int resId) {
                    // The same 24dp cap is applied to a local resource image, but with 6dp of
                    // padding instead of the 3dp used for a loaded drawable.
                    Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
                    drawable.setBounds(0, 0, Math.min(drawable.getIntrinsicWidth(), width), Math.min(drawable.getIntrinsicHeight(), height));
                    mTitleView.setCompoundDrawables(null, null, drawable, null);
                    mTitleView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(6));
                }
            });
        } else {
            // An empty expression removes any right drawable left by an earlier call.
            cleanTitleRightDrawable();
        }
    }

    @Override
    public void showButtons(ButtonBean leftFirst, ButtonBean leftSecond, ButtonBean rightFirst, ButtonBean rightSecond, boolean showClose) {

    }

    @Override
    public void showButtons(WebTitleButton... webTitleButtons) {

    }

    @Override
    public void showCenterButtons(ButtonBean left, ButtonBean right, boolean showClose) {

    }

    @Override
    public void showCloseView(boolean visible) {

    }
}
