/*
 * A RelativeLayout action bar for a web view with a title, a back image and four ActionBarButton
 * slots, two on the left and two on the right. It is inflated through newInstance so that
 * onFinishInflate can bind those children. showButtons either fills the slots from ButtonBeans,
 * storing each bean in a field that click handlers, showCloseView and the getters read, or places
 * custom views by position. Clicks go through jsCallback, which hands the bean's action and js to
 * the bean's own listener. onMeasure sizes the title container around the wider side group, and
 * showCloseView shows or hides the second left slot.
 */
package com.calsalia.app.maia.webkit.view.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

public class DefaultActionBar extends RelativeLayout implements IActionBar {

    private LinearLayout mHeaderTitleContainer;
    private TextView mTitleView;
    private ImageView mBackImageView;
    private ViewGroup mBackImageViewContainer;
    private RelativeLayout mLeftButtonsContainer;
    private LinearLayout mRightButtonsContainer;

    private ActionBarButton mLeftSecondBtn;
    private ActionBarButton mRightFirstBtn;
    private ActionBarButton mLeftFirstBtn;
    private ActionBarButton mRightSecondBtn;

    /**
     * Beans last given to each slot. They are stored even when the slot is hidden for having no
     * content. Click handlers read them when the click happens, so a newer bean changes what an
     * existing handler reports.
     */
    private ButtonBean mLeftFirstButton;
    private ButtonBean mLeftSecondButton;
    private ButtonBean mRightFirstButton;
    private ButtonBean mRightSecondButton;

    /**
     * When true, showCloseView shows the close slot whatever flag it receives.
     */
    private boolean isShowCloseAlway;

    public DefaultActionBar(Context context) {
        super(context);
    }

    public DefaultActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static DefaultActionBar newInstance(ViewGroup parent) {
        return (DefaultActionBar) ViewUtils.newInstance(parent, R.layout.maia_webkit_layout_default_action_bar);
    }

    public static DefaultActionBar newInstance(Context context) {
        return (DefaultActionBar) ViewUtils.newInstance(context, R.layout.maia_webkit_layout_default_action_bar);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = (TextView) findViewById(R.id.id_browser_header_title);
        mBackImageViewContainer = (ViewGroup) findViewById(R.id.id_browser_header_back_layout);
        mBackImageView = (ImageView) findViewById(R.id.id_browser_header_back_img);
        mLeftFirstBtn = (ActionBarButton)findViewById(R.id.id_platform_web_view_header_left1_view);
        mLeftSecondBtn = (ActionBarButton)findViewById(R.id.id_platform_web_view_header_left2_view);
        // The "right1" layout id is bound to mRightSecondBtn and "right2" to mRightFirstBtn, so
        // rightFirst beans appear in the right2 view.
        mRightSecondBtn = (ActionBarButton)findViewById(R.id.id_platform_web_view_header_right1_view);
        mRightFirstBtn = (ActionBarButton)findViewById(R.id.id_platform_web_view_header_right2_view);
        mRightButtonsContainer = (LinearLayout) findViewById(R.id.id_platform_web_view_header_right_layout);
        mLeftButtonsContainer = (RelativeLayout) findViewById(R.id.id_platform_web_view_header_left_layout);
        mHeaderTitleContainer = (LinearLayout) findViewById(R.id.id_browser_header_title_container);
    }

    /**
     * After the normal measure, the title container gets the screen width minus twice the wider
     * side group, margins included, which keeps the title centred. For example, with a 1080 px
     * screen, a 200 px right group with 20 px of margins (220) and a 150 px left group, the title
     * width is 1080 - 440 = 640. setLayoutParams requests another layout, so the width is applied
     * on the following pass.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int rightContainerWidth = mRightButtonsContainer.getMeasuredWidth();
        RelativeLayout.LayoutParams rightLayoutParams = (LayoutParams) mRightButtonsContainer.getLayoutParams();
        if (rightLayoutParams != null) {
            rightContainerWidth += rightLayoutParams.rightMargin + rightLayoutParams.leftMargin;
        }

        int leftContainerWidth = mLeftButtonsContainer.getMeasuredWidth();
        RelativeLayout.LayoutParams leftLayoutParams = (LayoutParams) mLeftButtonsContainer.getLayoutParams();
        if (leftLayoutParams != null) {
            leftContainerWidth += leftLayoutParams.rightMargin + leftLayoutParams.leftMargin;
        }

        int titleContainerWidth;

        if (rightContainerWidth > leftContainerWidth) {
            titleContainerWidth = ScreenUtils.getScreenWidth() - rightContainerWidth * 2;
        } else {
            titleContainerWidth = ScreenUtils.getScreenWidth() - leftContainerWidth * 2;
        }

        // No null check here, unlike the side containers; the title container must have layout
        // params from the layout.
        LayoutParams titleLayoutParams = (LayoutParams) mHeaderTitleContainer.getLayoutParams();
        titleLayoutParams.width = titleContainerWidth;
        mHeaderTitleContainer.setLayoutParams(titleLayoutParams);
    }

    /**
     * Positions 1 to 4 map to left first, left second, right first and right second. A null or
     * empty array, a null view or any other position is skipped.
     */
    @Override
    public void showButtons(WebTitleButton... buttons) {
        if (buttons == null || buttons.length <= 0) {
            return;
        }

        for (WebTitleButton titleButton : buttons) {
            View view = titleButton.getView();
            if (view == null) {
                continue;
            }

            int position = titleButton.getPosition();
            switch (position) {
                case 1:
                    mLeftFirstBtn.setVisibility(VISIBLE);
                    mLeftFirstBtn.setCustomButton(view);
                    break;
                case 2:
                    mLeftSecondBtn.setVisibility(VISIBLE);
                    mLeftSecondBtn.setCustomButton(view);
                    break;
                case 3:
                    mRightFirstBtn.setVisibility(VISIBLE);
                    mRightFirstBtn.setCustomButton(view);
                    break;
                case 4:
                    mRightSecondBtn.setVisibility(VISIBLE);
                    mRightSecondBtn.setCustomButton(view);
                    break;

            }
        }
    }

    /**
     * A null bean leaves that slot and its stored bean as they were. showCloseView runs last so it
     * sees the beans just stored.
     */
    @Override
    public void showButtons(ButtonBean leftFirst, ButtonBean leftSecond, final ButtonBean rightFirst, final ButtonBean rightSecond, boolean showCloseBtn) {
        if (leftFirst != null) {
            showFirstBtn(leftFirst);
        }

        if (leftSecond != null) {
            showSecondBtn(leftSecond);
        }

        if (rightFirst != null) {
            showThirdBtn(rightFirst);
        }

        if (rightSecond != null) {
            showFourthBtn(rightSecond);
        }

        showCloseView(showCloseBtn);
    }

    @Override
    public void showCenterButtons(ButtonBean leftButton, ButtonBean rightButton, boolean showCloseBtn) {

    }

    /**
     * This slot is hidden only when title, image and action are all empty. A bean carrying only
     * "back" is still shown, because setButton draws the arrow alone for it. The back image
     * container gets the same callback.
     */
    private void showFirstBtn(final ButtonBean button) {
        if (TextUtils.isEmpty(button.getTitle()) && TextUtils.isEmpty(button.getImage()) && TextUtils.isEmpty(button.getAction())) {
            mLeftFirstBtn.setVisibility(View.GONE);
        } else {
            mLeftFirstBtn.setButton(button);
            mLeftFirstBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    jsCallback(mLeftFirstButton);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            mLeftFirstBtn.setVisibility(View.VISIBLE);

            mBackImageViewContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    jsCallback(mLeftFirstButton);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Assigned after the handlers are wired; they read this field on each click, so they
        // always see the latest bean.
        mLeftFirstButton = button;
    }

    private void showSecondBtn(final ButtonBean button) {
        // Unlike the first slot, an action alone does not keep this slot visible.
        if (TextUtils.isEmpty(button.getTitle()) && TextUtils.isEmpty(button.getImage())) {
            mLeftSecondBtn.setVisibility(View.GONE);
        } else {
            mLeftSecondBtn.setButton(button);
            mLeftSecondBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    jsCallback(mLeftSecondButton);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            mLeftSecondBtn.setVisibility(View.VISIBLE);
        }
        mLeftSecondButton = button;
    }

    private void showThirdBtn(final ButtonBean button) {
        if (TextUtils.isEmpty(button.getTitle()) && TextUtils.isEmpty(button.getImage())) {
            mRightFirstBtn.setVisibility(View.GONE);
        } else {
            mRightFirstBtn.setButton(button);
            // A "float" button binds the bean passed in at this call rather than the field. It
            // stays bound until the listener is replaced, even if a later showButtons stores a
            // different bean.
            if ("float".equals(button.getAction())) {
                mRightFirstBtn.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        jsCallback(button);
                    }
                });
            } else {
                mRightFirstBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        jsCallback(mRightFirstButton);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            mRightFirstBtn.setVisibility(View.VISIBLE);
        }
        mRightFirstButton = button;
    }

    private void showFourthBtn(final ButtonBean button) {
        if (TextUtils.isEmpty(button.getTitle()) && TextUtils.isEmpty(button.getImage())) {
            mRightSecondBtn.setVisibility(View.GONE);
        } else {
            mRightSecondBtn.setButton(button);
            if ("float".equals(button.getAction())) {
                mRightSecondBtn.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        jsCallback(button);
                    }
                });
            } else {
                mRightSecondBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        jsCallback(mRightSecondButton);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            mRightSecondBtn.setVisibility(View.VISIBLE);
        }
        mRightSecondButton = button;
    }

    /**
     * Nothing happens for a null bean or a bean without a listener.
     */
    private void jsCallback(ButtonBean buttonBean) {
        if (buttonBean == null) {
            return;
        }

        ButtonBean.onBtnClickListener clickListener = buttonBean.getOnBtnClickListener();
        if (clickListener == null) {
            return;
        }

        clickListener.onClick(buttonBean.getAction(), buttonBean.getJs());
    }

    /**
     * The slot is toggled only when the second bean's action is "close"; otherwise the method
     * returns and visibility is unchanged. For example, with a first action of "backclose", a
     * second of "close", a false flag and the always-show setting off, the second slot becomes
     * GONE.
     */
    @Override
    public void showCloseView(boolean isShowCloseBtn) {
        // 只有第一按钮是返回，才做关闭按钮逻辑处理
        if (mLeftFirstButton == null ||
                (!TextUtils.equals("back", mLeftFirstButton.getAction()) &&
                        !TextUtils.equals("backclose", mLeftFirstButton.getAction()))) {
            return;
        }

        if (mLeftSecondButton == null || !TextUtils.equals("close", mLeftSecondButton.getAction())) {
            return;
        }

        if (isShowCloseBtn || isShowCloseAlway()) {
            mLeftSecondBtn.setVisibility(VISIBLE);
        } else {
            mLeftSecondBtn.setVisibility(GONE);
        }
    }

    @Override
    public TextView getTitleView() {
        return mTitleView;
    }

    @Override
    public View getActionBar() {
        return this;
    }

    @Override
    public ImageView getBackView() {
        return mBackImageView;
    }

    /**
     * This layout binds no close, go-home, home-title or more view, so these four getters return
     * null.
     */
    @Override
    public View getCloseView() {
        return null;
    }

    @Override
    public ImageView getGoHomeView() {
        return null;
    }

    @Override
    public TextView getHomeTitleView() {
        return null;
    }

    @Override
    public ImageView getMoreView() {
        return null;
    }

    @Override
    public ActionBarButton getLeftFirstBtnView() {
        return mLeftFirstBtn;
    }

    @Override
    public ActionBarButton getLeftSecondBtnView(){
        return mLeftSecondBtn;
    }

    @Override
    public ActionBarButton getRightFirstBtnView(){
        return mRightFirstBtn;
    }

    @Override
    public ActionBarButton getRightSecondBtnView() {
        return mRightSecondBtn;
    }
    @Override
    public ButtonBean getLeftFirstButtonBean() {
        return mLeftFirstButton;
    }

    @Override
    public ButtonBean getLeftSecondButtonBean(){ return mLeftSecondButton; }

    @Override
    public ButtonBean getRightFirstButtonBean(){ return mRightFirstButton; }

    @Override
    public ButtonBean getRightSecondButtonBean(){ return mRightSecondButton; }

    @Override
    public void setTitleBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * If PhoneUtils.isColorRes accepts res, it is resolved to a color and set as the background
     * color; otherwise it is loaded as a drawable and set as the background.
     */
    @Override
    public void setTitleBarBg(int res) {
        if (PhoneUtils.isColorRes(getContext(), res)) {
            int color = ContextCompat.getColor(getContext(), res);
            setTitleBarBackgroundColor(color);
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), res);
            ViewCompat.setBackground(this, drawable);
        }
    }

    /**
     * Applied to the title and to all four button labels, including slots that are currently
     * hidden.
     */
    @Override
    public void setTitleBarTextSize(float size) {
        mTitleView.setTextSize(size);
        mLeftFirstBtn.setTextSize(size);
        mLeftSecondBtn.setTextSize(size);
        mRightFirstBtn.setTextSize(size);
        mRightSecondBtn.setTextSize(size);
    }

    /**
     * Each button ignores a color of 0, but the title applies it.
     */
    @Override
    public void setTitleBarTextColor(int color) {
        mTitleView.setTextColor(color);
        mLeftFirstBtn.setTextColor(color);
        mLeftSecondBtn.setTextColor(color);
        mRightFirstBtn.setTextColor(color);
        mRightSecondBtn.setTextColor(color);
    }

    @Override
    public void setTitleBarBackImageResource(int resId) {
        mBackImageView.setImageResource(resId);
    }

    @Override
    public void setShowCloseAlway(boolean isShow) {
        isShowCloseAlway = isShow;
    }

    @Override
    public boolean isShowCloseAlway() {
        return isShowCloseAlway;
    }

    @Override
    public void cleanTitleRightDrawable() {
        mTitleView.setCompoundDrawables(null, null, null, null);
    }

    /**
     * An empty source clears the drawable. Otherwise WebViewUtils reports either a resource id or
     * a drawable. Both paths cap each side at 24 dp on its own and set bounds, which
     * setCompoundDrawables needs, then place the drawable right of the title with 3 dp padding.
     * For example, at 2x density the cap is 48 px, so a 96x48 image gets 48x48 bounds.
     */
    @Override
    public void setTitleRightDrawable(String imageSrc) {

        if (StringUtils.isNotEmpty(imageSrc)) {
            final int TITLE_RIGHT_DRAWABLE_COMPOUND_WIDTH = ScreenUtils.dpToPxInt(24f);
            final int TITLE_RIGHT_DRAWABLE_COMPOUND_HEIGHT = ScreenUtils.dpToPxInt(24f);
            WebViewUtils.loadImage(getContext(), imageSrc, new WebViewUtils.ImageLoadListener() {
                @Override
                public void onLoadResource(int res) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), res);
                    drawable.setBounds(0, 0, Math.min(drawable.getIntrinsicWidth(), TITLE_RIGHT_DRAWABLE_COMPOUND_WIDTH),
                            Math.min(drawable.getIntrinsicHeight(), TITLE_RIGHT_DRAWABLE_COMPOUND_HEIGHT));
                    getTitleView().setCompoundDrawables(null, null, drawable, null);
                    getTitleView().setCompoundDrawablePadding(ScreenUtils.dpToPxInt(3f));
                }

                @Override
                public void onLoadDrawable(Drawable drawable) {
                    drawable.setBounds(0, 0, Math.min(drawable.getIntrinsicWidth(), TITLE_RIGHT_DRAWABLE_COMPOUND_WIDTH),
                            Math.min(drawable.getIntrinsicHeight(), TITLE_RIGHT_DRAWABLE_COMPOUND_HEIGHT));
                    getTitleView().setCompoundDrawables(null, null, drawable, null);
                    getTitleView().setCompoundDrawablePadding(ScreenUtils.dpToPxInt(3f));
                }
            });
        } else {
            cleanTitleRightDrawable();
        }
    }
}
