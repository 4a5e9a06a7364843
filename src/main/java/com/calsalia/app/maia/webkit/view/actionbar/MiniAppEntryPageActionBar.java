/*
 * Entry-page title bar implementing IActionBar. It is inflated from a fixed layout and binds its
 * title, home-title, more, close, go-home and two right-hand button views in onFinishInflate.
 * Callers then style the bar, set the two right buttons and attach a drawable after the title.
 * Buttons arrive either as ButtonBean objects via showCenterButtons or as custom views via the
 * WebTitleButton showButtons. Bean clicks go through jsCallback to each bean's own listener. The
 * back and left-button getters return null, and several interface methods have empty bodies.
 */
package com.calsalia.app.maia.webkit.view.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.calsalia.app.maia.webkit.common.OnMultiClickListener;
import com.calsalia.app.maia.webkit.util.WebViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 小程序一级页面的标题栏
 * 注意：这里的xml是自定义的，如果要更高的自定义需要自行定义标题栏组件
 * @hide
 */
public class MiniAppEntryPageActionBar extends RelativeLayout implements IActionBar{

    private TextView mTitleView;
    private TextView mHomeTitleView;
    private ImageView mCloseView;
    private ImageView mMoreView;
    private ImageView mGoHomeView;
    private ActionBarButton mRightFirstBtnView;
    private ActionBarButton mRightSecondBtnView;
    /**
     * These hold the last beans passed to showThirdBtn and showFourthBtn, kept even when the
     * button is hidden. Non-float listeners read these fields at click time, not the bean they
     * were set with.
     */
    private ButtonBean mRightFirstButtonBean;
    private ButtonBean mRightSecondButtonBean;

    public MiniAppEntryPageActionBar(Context context) {
        super(context);
    }

    public static MiniAppEntryPageActionBar newInstance(ViewGroup container) {
        return (MiniAppEntryPageActionBar)ViewUtils.newInstance(container, R.layout.maia_webkit_layout_mini_app_entry_page_action_bar);
    }
    public static MiniAppEntryPageActionBar newInstance(Context context) {
        return (MiniAppEntryPageActionBar)ViewUtils.newInstance(context, R.layout.maia_webkit_layout_mini_app_entry_page_action_bar);
    }

    public MiniAppEntryPageActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniAppEntryPageActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = findViewById(R.id.tv_title);
        mHomeTitleView = findViewById(R.id.tv_home_title);
        mMoreView = findViewById(R.id.iv_mini_more);
        mCloseView = findViewById(R.id.iv_mini_close);
        // The ids are crossed: the first right button is fl_right2_view and the second is
        // fl_right1_view. showThirdBtn drives the first and showFourthBtn the second.
        mRightFirstBtnView = findViewById(R.id.fl_right2_view);
        mRightSecondBtnView = findViewById(R.id.fl_right1_view);
        mGoHomeView = findViewById(R.id.iv_go_home);
        // Both right buttons get FIT_CENTER scaling and 3dp padding on their image child. This is
        // done here because the views only exist once inflation is done.
        requestMeasureImageView(mRightFirstBtnView, ScreenUtils.dpToPxInt(3));
        requestMeasureImageView(mRightSecondBtnView, ScreenUtils.dpToPxInt(3));
    }

    @Override
    public View getActionBar() {
        return this;
    }

    @Override
    public void setTitleBarBg(int resId) {
        // A color resource id becomes a plain background color; any other id is loaded as a
        // drawable and set as the background.
        if (PhoneUtils.isColorRes(getContext(), resId)) {
            this.setTitleBarBackgroundColor(ContextCompat.getColor(getContext(), resId));
        } else {
            ViewCompat.setBackground(this, ContextCompat.getDrawable(getContext(), resId));
        }
    }

    @Override
    public void setTitleBarBackgroundColor(int color) {
        this.setBackgroundColor(color);
    }

    @Override
    public void setTitleBarTextColor(int color) {
        // Color and size go to the title and both right buttons but not to the home title view.
        mTitleView.setTextColor(color);
        mRightFirstBtnView.setTextColor(color);
        mRightSecondBtnView.setTextColor(color);
    }

    @Override
    public void setTitleBarTextSize(float textSize) {
        mTitleView.setTextSize(textSize);
        mRightFirstBtnView.setTextSize(textSize);
        mRightSecondBtnView.setTextSize(textSize);
    }

    /**
     * This has no effect in this bar, and neither does setTitleBarBackImageResource below.
     */
    @Override
    public void showCloseView(boolean enable) {

    }

    @Override
    public void setTitleBarBackImageResource(int resId) {

    }

    @Override
    public boolean isShowCloseAlway() {
        return isShowCloseAlway;
    }

    /**
     * The flag is only stored and returned; nothing in this class reads it to change the close
     * view.
     */
    private boolean isShowCloseAlway;
    @Override
    public void setShowCloseAlway(boolean isShowCloseAlway) {
        this.isShowCloseAlway = isShowCloseAlway;
    }

    /**
     * This five-argument variant does nothing. Right buttons are set through showCenterButtons or
     * the WebTitleButton overload.
     */
    @Override
    public void showButtons(ButtonBean firstButton, ButtonBean secondButton, ButtonBean thirdButton, ButtonBean fourthButton, boolean isShowClose) {
    }

    @Override
    public void showCenterButtons(ButtonBean thirdButton, ButtonBean fourthButton, boolean isShowClose) {
        // A null bean leaves that button as it was, and isShowClose is ignored.
        if (thirdButton != null) {
            showThirdBtn(thirdButton);
        }
        if (fourthButton != null) {
            showFourthBtn(fourthButton);
        }
    }

    private void showFourthBtn(final ButtonBean buttonBean) {
        // A bean with neither title nor image hides the button, yet it is still stored as the
        // current bean below.
        if (TextUtils.isEmpty(buttonBean.getTitle()) && TextUtils.isEmpty(buttonBean.getImage())) {
            mRightSecondBtnView.setVisibility(GONE);
        } else {
            mRightSecondBtnView.setButton(buttonBean);
            // "float" actions get an OnMultiClickListener that calls back with the bean captured
            // here. Other actions get a plain listener that reads mRightSecondButtonBean on each
            // click, i.e. whichever bean was stored last.
            if ("float".equals(buttonBean.getAction())) {
                mRightSecondBtnView.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        jsCallback(buttonBean);
                    }
                });
            } else {
                mRightSecondBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        jsCallback(mRightSecondButtonBean);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            mRightSecondBtnView.setVisibility(VISIBLE);
        }
        mRightSecondButtonBean = buttonBean;
    }

    /**
     * This mirrors showFourthBtn for the first right button and mRightFirstButtonBean.
     */
    private void showThirdBtn(final ButtonBean buttonBean) {
        if (TextUtils.isEmpty(buttonBean.getTitle()) && TextUtils.isEmpty(buttonBean.getImage())) {
            mRightFirstBtnView.setVisibility(GONE);
        } else {
            mRightFirstBtnView.setButton(buttonBean);
            if ("float".equals(buttonBean.getAction())) {
                mRightFirstBtnView.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        jsCallback(buttonBean);
                    }
                });
            } else {
                mRightFirstBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        jsCallback(mRightFirstButtonBean);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            mRightFirstBtnView.setVisibility(VISIBLE);
        }
        mRightFirstButtonBean = buttonBean;
    }

    /**
     * A null bean, or a bean without a listener, is silently ignored. Otherwise the bean's action
     * and js string are passed to its listener.
     */
    private void jsCallback(ButtonBean buttonBean) {
        if (buttonBean == null) {
            return;
        }
        ButtonBean.onBtnClickListener onBtnClickListener = buttonBean.getOnBtnClickListener();
        if (onBtnClickListener == null) {
            return;
        }
        onBtnClickListener.onClick(buttonBean.getAction(), buttonBean.getJs());
    }

    @Override
    public TextView getTitleView() {
        return mTitleView;
    }

    @Override
    public TextView getHomeTitleView() {
        return mHomeTitleView;
    }

    @Override
    public ImageView getBackView() {
        // This bar has no back view; callers must accept null here and from the left-button
        // getters.
        return null;
    }

    @Override
    public View getCloseView() {
        return mCloseView;
    }

    @Override
    public ImageView getGoHomeView() {
        return mGoHomeView;
    }

    @Override
    public ImageView getMoreView() {
        return mMoreView;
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
    public ActionBarButton getRightFirstBtnView() {
        return mRightFirstBtnView;
    }

    @Override
    public ButtonBean getRightFirstButtonBean() {
        return mRightFirstButtonBean;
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
    public ActionBarButton getRightSecondBtnView() {
        return mRightSecondBtnView;
    }

    @Override
    public ButtonBean getRightSecondButtonBean() {
        return mRightSecondButtonBean;
    }

    /**
     * The style is applied to the button's image child only; the button's text is left alone.
     */
    private void requestMeasureImageView(ActionBarButton actionBarButton, int padding) {
        ImageView imageView = actionBarButton.getImgTv();
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void setTitleRightDrawable(String imgUrl) {
        if (StringUtils.isNotEmpty(imgUrl)) {
            // The drawable is capped at 24dp on each axis separately, so the aspect ratio is not
            // kept. For example, with a 72px cap a 100x40 image gets bounds 72x40 and a 48x16
            // image keeps 48x16.
            final int width = ScreenUtils.dpToPxInt(24);
            final int height = ScreenUtils.dpToPxInt(24);
            // Either callback may fire after this returns. Whichever fires sets the title's right
            // drawable with a 6dp gap.
            WebViewUtils.loadImage(getContext(), imgUrl, new WebViewUtils.ImageLoadListener() {
                @Override
                public void onLoadDrawable(Drawable drawable) {
                    drawable.setBounds(0, 0, Math.min(drawable.getIntrinsicWidth(), width), Math.min(drawable.getIntrinsicHeight(), height));
                    getTitleView().setCompoundDrawables(null, null, drawable, null);
                    getTitleView().setCompoundDrawablePadding(ScreenUtils.dpToPxInt(6));
                }

                @Override
                public void onLoadResource(int resourceId) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), resourceId);
                    drawable.setBounds(0, 0, Math.min(drawable.getIntrinsicWidth(), width), Math.min(drawable.getIntrinsicHeight(), height));
                    getTitleView().setCompoundDrawables(null, null, drawable, null);
                    getTitleView().setCompoundDrawablePadding(ScreenUtils.dpToPxInt(6));
                }
            });
        } else {
            // An empty or null URL removes the drawable instead of loading one.
            cleanTitleRightDrawable();
        }
    }

    @Override
    public void cleanTitleRightDrawable() {
        // This clears all four compound drawables, not just the right one.
        getTitleView().setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void showButtons(WebTitleButton... webTitleButtons) {
        // Only positions 3 and 4 are used, mapping to the first and second right buttons. Entries
        // without a view or at other positions are skipped, and entries are applied in array
        // order.
        if (webTitleButtons != null && webTitleButtons.length > 0) {
            for (WebTitleButton webTitleButton : webTitleButtons) {
                if (webTitleButton.getView() != null) {
                    int position = webTitleButton.getPosition();
                    switch (position) {
                        case 3:
                            mRightFirstBtnView.setVisibility(VISIBLE);
                            mRightFirstBtnView.setCustomButton(webTitleButton.getView());
                            break;
                        case 4:
                            mRightSecondBtnView.setVisibility(VISIBLE);
                            mRightSecondBtnView.setCustomButton(webTitleButton.getView());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
