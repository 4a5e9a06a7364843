/*
 * Shows a full-size error or empty-state overlay on top of whatever this FrameLayout holds,
 * inflating each overlay only the first time it is requested and afterwards just toggling its
 * visibility. showError and showEmpty each hide the other overlay before showing their own, so
 * once both exist only the last one requested is visible. Style fields, image, background and
 * click listener are read only while an overlay is first inflated, so they must be set before the
 * first showError or showEmpty call to take effect.
 */
package com.calsalia.wii.lib_view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.theme.FilterColors;
import app.theme.FilterIds;
import app.theme.LayoutIds;
import app.theme.LayoutResources;

public class NetInfoView extends FrameLayout {
    public final Context context;

    /**
     * Message that showErrorTitle passes to showError; null or empty hides the message line.
     */
    public String defaultSubtitle;

    public View errorView;
    public View emptyView;

    public int titleColor;
    public float titleSize;
    public Typeface typeface;
    public int subtitleColor;
    public float subtitleSize;

    /**
     * -1 means no override, so the error layout keeps its own background. Because colors are ARGB
     * ints, -1 is also opaque white, which therefore cannot be set through this field. Only
     * showError applies this and emptyImageRes; showEmpty uses neither.
     */
    public int emptyBackgroundColor = -1;
    public int emptyImageRes = LayoutIds.imgNetInfoEmpty;

    /**
     * Wired only to the empty overlay, never to the error overlay.
     */
    public OnClickListener errorClickListener;

    public NetInfoView(Context context) {
        this(context, null);
    }

    public NetInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Title and subtitle start with the same themed color; 15 and 13 are sizes in sp, since
     * TextView.setTextSize(float) takes scaled pixels.
     */
    public NetInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        int color = FilterColors.netInfoText;
        titleColor = resolveAttrColor(context, color);
        titleSize = 15.0f;
        subtitleColor = resolveAttrColor(context, color);
        subtitleSize = 13.0f;
    }

    /**
     * The argument goes to ContextCompat.getColor, so it must be a color resource id, not a theme
     * attribute.
     */
    public static int resolveAttrColor(Context context, int attr) {
        return ContextCompat.getColor(context, attr);
    }

    public void setEmptyBackgroundColor(int color) {
        this.emptyBackgroundColor = color;
    }

    public void setEmptyImage(int id) {
        this.emptyImageRes = id;
    }

    private void onErrorClicked(View view) {
        if (this.errorClickListener != null) {
            this.errorClickListener.onClick(view);
        }
    }

    public void setOnErrorClickListener(OnClickListener listener) {
        this.errorClickListener = listener;
    }

    public void showError(String errorTitle, String errorMsg) {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        if (this.errorView == null) {
            // Built once: texts and styles are fixed on this first call, and later calls skip to
            // the final setVisibility, so their title and message arguments are not shown.
            this.errorView = inflate(this.context, LayoutResources.netInfoError, null);
            ImageView imageView = (ImageView) this.errorView.findViewById(FilterIds.netInfoImage);
            TextView errorTitleTextView = (TextView) this.errorView.findViewById(FilterIds.netInfoTitle);
            TextView errorMsgTextView = (TextView) this.errorView.findViewById(FilterIds.netInfoMessage);
            RelativeLayout errorLayout = (RelativeLayout) this.errorView.findViewById(FilterIds.netInfoLayout);
            if (this.emptyBackgroundColor != -1) {
                errorLayout.setBackgroundColor(this.emptyBackgroundColor);
            }
            imageView.setImageResource(this.emptyImageRes);
            errorTitleTextView.setTextSize(this.titleSize);
            errorMsgTextView.setTextSize(this.subtitleSize);
            errorTitleTextView.setTextColor(this.titleColor);
            errorTitleTextView.setTypeface(this.typeface);
            errorMsgTextView.setTextColor(this.subtitleColor);
            // Null or empty text collapses that line with GONE so it takes no space; e.g.
            // showErrorTitle("Offline") with a null defaultSubtitle shows only the title.
            if (!TextUtils.isEmpty(errorTitle)) {
                errorTitleTextView.setVisibility(View.VISIBLE);
                errorTitleTextView.setText(errorTitle);
            } else {
                errorTitleTextView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                errorMsgTextView.setVisibility(View.VISIBLE);
                errorMsgTextView.setText(errorMsg);
            } else {
                errorMsgTextView.setVisibility(View.GONE);
            }
            // -1, -1 are MATCH_PARENT for both sides, so the overlay covers the whole view; the
            // return skips the setVisibility below because a newly added view is already visible.
            addView(this.errorView, new LayoutParams(-1, -1));
            return;
        }
        this.errorView.setVisibility(View.VISIBLE);
    }

    public void showErrorTitle(String errorTitle) {
        showError(errorTitle, this.defaultSubtitle);
    }

    public void showEmpty() {
        if (this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }
        if (this.emptyView == null) {
            this.emptyView = inflate(this.context, LayoutResources.netInfoEmpty, null);
            if (this.emptyView != null) {
                addView(this.emptyView, new LayoutParams(-1, -1));
            }
            // The listener is attached only at first inflation, so one set after the empty view
            // exists never reaches it.
            if (this.emptyView != null && this.errorClickListener != null) {
                this.emptyView.setOnClickListener(view -> {
                    onErrorClicked(view);
                });
                return;
            }
            return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
    }
}
