/*
 * One tab-bar cell made of a divider line, an icon and a label, created from a layout through
 * newInstance. The three child views are bound in onFinishInflate, so every setter that touches
 * them needs the cell to come from inflation first. Besides display, each cell carries the tab
 * bean it shows and its index in the tab list, which the owning bar reads back on click and when
 * changing the selection.
 */
package com.calsalia.app.maia.webkit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.mini.model.MiniAppJsonModel;
import com.calsalia.app.maia.webkit.view.dialog.Utils;

import java.io.File;

import com.bumptech.glide.Glide;

public class NavigationItemView extends RelativeLayout {
    private View mLineView;
    private ImageView mImageView;
    private TextView mTextView;

    private MiniAppJsonModel.MiniAppTabListBean mAppTabListBean;
    private int mPosition;

    public NavigationItemView(Context context) {
        super(context);
    }

    public NavigationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static NavigationItemView newInstance(ViewGroup parent) {
        return (NavigationItemView) ViewUtils.newInstance(parent,
                R.layout.maia_webkit_mini_tabbar_item_view);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.mLineView = findViewById(R.id.v_divider_line);
        this.mImageView = (ImageView) findViewById(R.id.iv_image);
        this.mTextView = (TextView) findViewById(R.id.tv_text);
    }

    public void setLineViewBackgroundColor(String borderStyle) {
        if (TextUtils.isEmpty(borderStyle)) {
            return;
        }
        // Only the exact string "black" picks the cancel colour, and any other non-empty value
        // picks the light colour. An empty value leaves the line unchanged.
        if (borderStyle.equals("black")) {
            mLineView.setBackgroundColor(getResources().getColor(R.color.maia_webkit_color_cancel_color));
        } else {
            mLineView.setBackgroundColor(getResources().getColor(R.color.maia_webkit_colorLight));
        }
    }

    public void setTextSize(float textSize) {
        mTextView.setTextSize(textSize);
    }

    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            // Empty text clears the label and also removes it from layout.
            mTextView.setText("");
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setText(text);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setTextColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        // An empty colour keeps the current one. When Utils.getColor returns Integer.MAX_VALUE,
        // the base black resource is used instead of that value.
        mTextView.setTextColor(Utils.getColor(color) == Integer.MAX_VALUE ?
                getResources().getColor(R.color.maia_base_black) : Utils.getColor(color));
    }

    public void setImageView(File dir) {
        // A null or missing file hides the icon; an existing file is shown and loaded from disk by
        // Glide.
        if (dir == null || !dir.exists()) {
            mImageView.setVisibility(View.GONE);
        } else {
            mImageView.setVisibility(VISIBLE);
            Glide.with(getContext()).load(dir).into(mImageView);
        }
    }

    public void setAppTabListBean(MiniAppJsonModel.MiniAppTabListBean appTabListBean) {
        this.mAppTabListBean = appTabListBean;
    }

    public MiniAppJsonModel.MiniAppTabListBean getAppTabListBean() {
        return this.mAppTabListBean;
    }

    public void setItemViewPosition(int position) {
        this.mPosition = position;
    }

    public int getItemViewPosition() {
        return this.mPosition;
    }

    public void setWidth(int width) {
        // The width is only updated when layout parameters are already present.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
        }
        setLayoutParams(layoutParams);
    }

    public String getPagePath() {
        MiniAppJsonModel.MiniAppTabListBean mAppTabListBean = getAppTabListBean();

        // Returns null when no tab bean has been attached.
        if (mAppTabListBean == null) {
            return null;
        }

        return mAppTabListBean.getPagePath();
    }
}
