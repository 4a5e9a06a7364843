/*
 * The contract a web container uses to drive its action bar. It covers filling four button slots
 * from beans or custom views, toggling the close button, and styling the title bar's background,
 * text and back image. It also provides accessors for the title, slot views and the beans last
 * bound to them.
 */
package com.calsalia.app.maia.webkit.view.actionbar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalia.app.maia.base.entity.ButtonBean;
import com.calsalia.app.maia.base.entity.WebTitleButton;

public interface IActionBar {

    void showButtons(ButtonBean leftFirst, ButtonBean leftSecond, ButtonBean rightFirst, ButtonBean rightSecond, boolean showClose);

    void showButtons(WebTitleButton... buttons);

    void showCenterButtons(ButtonBean left, ButtonBean right, boolean showClose);

    void showCloseView(boolean isShow);

    TextView getTitleView();

    View getActionBar();

    ImageView getBackView();

    View getCloseView();

    ImageView getGoHomeView();

    TextView getHomeTitleView();

    ImageView getMoreView();

    /**
     * Slot views and their stored beans are exposed in matching pairs, so a caller can change a
     * view and still read the bean that drives its clicks.
     */
    ActionBarButton getLeftFirstBtnView();

    ActionBarButton getLeftSecondBtnView();

    ActionBarButton getRightFirstBtnView();

    ActionBarButton getRightSecondBtnView();

    ButtonBean getLeftFirstButtonBean();

    ButtonBean getLeftSecondButtonBean();

    ButtonBean getRightFirstButtonBean();

    ButtonBean getRightSecondButtonBean();

    void setTitleBarBackgroundColor(int color);

    void setTitleBarBg(int res);

    void setTitleBarBackImageResource(int resId);

    void setTitleBarTextSize(float size);

    void setTitleBarTextColor(int color);

    void setShowCloseAlway(boolean alway);

    boolean isShowCloseAlway();

    void setTitleRightDrawable(String imageSrc);

    void cleanTitleRightDrawable();
}
