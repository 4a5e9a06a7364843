/*
 * Provides a single option cell for the more-options dialog. It is inflated from the option item
 * layout, and onFinishInflate then finds its name, icon and icon container, giving the container a
 * white background with 10dp rounded corners. The fragment stores each cell's position with
 * setPosition and reads it back when the cell is clicked.
 */
package com.calsalia.app.maia.webkit.mini.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.webkit.R;

public class MiniAppMoreOptionsItemView extends LinearLayout {

    private TextView mOptionNameView;

    /**
     * 选项
     */
    private ViewGroup mOptionIconContainerView;

    /**
     * 图标
     */
    private ImageView mOptionIconView;

    private int mPosition;

    public MiniAppMoreOptionsItemView(Context context) {
        super(context);
    }

    public MiniAppMoreOptionsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniAppMoreOptionsItemView(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The cast requires the item layout's root to be this class. The parent is used only during
     * inflation; the fragment appends the view itself afterwards.
     */
    public static MiniAppMoreOptionsItemView newInstance(android.view.ViewGroup parent) {
        return (MiniAppMoreOptionsItemView) ViewUtils
                .newInstance(parent, R.layout.maia_webkit_mini_app_option_item_view);
    }

    public static MiniAppMoreOptionsItemView newInstance(android.content.Context context) {
        return (MiniAppMoreOptionsItemView) ViewUtils
                .newInstance(context, R.layout.maia_webkit_mini_app_option_item_view);
    }

    public GradientDrawable getGradientDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        final float sizeInDP = ScreenUtils.dpToPx(10);
        drawable.setCornerRadius(sizeInDP);
        drawable.setColor(Color.WHITE);
        return drawable;
    }

    public ImageView getOptionIconView() {
        return mOptionIconView;
    }

    public TextView getOptionNameView() {
        return mOptionNameView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * This runs only after inflation from XML. An instance built directly with a constructor keeps
     * null child views, and the getters return null for it.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mOptionIconView = findViewById(R.id.iv_option_app_icon);
        mOptionNameView = findViewById(R.id.iv_option_app_name);
        mOptionIconContainerView = findViewById(R.id.rl_option_app_icon_container);
        mOptionIconContainerView.setBackground(getGradientDrawable());
    }

    /**
     * mPosition stays 0 until set, which the fragment would read as the reload position in the
     * built-in row.
     */
    public void setPosition(int position) {
        mPosition = position;
    }
}
