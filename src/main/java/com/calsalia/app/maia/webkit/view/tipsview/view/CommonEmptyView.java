/*
 * A clickable placeholder shown when loading fails. Once the layout is inflated, onFinishInflate
 * binds the text and image views, shows the default prompt, hides the image and makes the whole
 * view a click target. setText and setImage only store values, and show applies them, so setters
 * called after show take effect at the next show. A click calls the refresh listener and then
 * hides the view through dismiss.
 */
package com.calsalia.app.maia.webkit.view.tipsview.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.webkit.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CommonEmptyView extends LinearLayout {
    /**
     * Default prompt text, used until a setText call replaces it.
     */
    private String mText = "数据获取失败，点击重试";
    /**
     * Zero, the default, means no image: show then hides the image view instead of decoding a
     * resource.
     */
    private int mImageResid;
    /**
     * Set only in initView, so show and dismiss need a view that went through inflation; on a view
     * built directly with a constructor these stay null.
     */
    private TextView mEmptyTextView;
    private ImageView mEmptyImageView;
    private OnEmptyRefreshListener mRefreshListener;

    public CommonEmptyView(Context context) {
        super(context);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static CommonEmptyView newInstance(ViewGroup parent) {
        return (CommonEmptyView) ViewUtils.newInstance(parent, R.layout.maia_webkit_tip_empty_view);
    }

    public static CommonEmptyView newInstance(Context context) {
        return (CommonEmptyView) ViewUtils.newInstance(context, R.layout.maia_webkit_tip_empty_view);
    }

    /**
     * With no listener set, a click does nothing and the view stays visible; with one, the view
     * hides itself right after the listener returns.
     */
    private void onRefreshClick(View view) {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
            dismiss();
        }
    }

    private void initListener() {
        // The listener sits on the whole layout, so a tap anywhere on the placeholder counts as a
        // retry.
        setOnClickListener(this::onRefreshClick);
    }

    private void initView() {
        mEmptyTextView = findViewById(R.id.empty_view_text);
        mEmptyImageView = findViewById(R.id.empty_view_image);
        // The prompt is visible right after inflation, before any show call.
        mEmptyTextView.setText(mText);
        mEmptyImageView.setVisibility(GONE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initListener();
    }

    public void dismiss() {
        // Both children are hidden as well as the container; show turns each one back on by itself
        // according to the stored text and image.
        mEmptyImageView.setVisibility(GONE);
        mEmptyTextView.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void setImage(int imageResId) {
        this.mImageResid = imageResId;
    }

    public void setOnRefreshListener(OnEmptyRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setText(int stringResId) {
        // The resource is resolved at call time, so a text set before show is what show displays.
        mText = StringUtils.getString(stringResId);
    }

    public void setText(String string) {
        mText = string;
    }

    public void show() {

        // Null or empty text hides the text row, leaving only the image if one is set.
        if (TextUtils.isEmpty(mText)) {
            mEmptyTextView.setVisibility(GONE);
        } else {
            mEmptyTextView.setVisibility(VISIBLE);
            mEmptyTextView.setText(mText);
        }

        if (mImageResid == 0) {
            mEmptyImageView.setVisibility(GONE);
        } else {
            mEmptyImageView.setVisibility(VISIBLE);
            // The bitmap is decoded again from application resources on every show call, through
            // an instrumented decodeResource wrapper.
            mEmptyImageView.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeResource(GlobalConfig.getApplication()
                    .getResources(), mImageResid));
        }

        this.setVisibility(VISIBLE);
    }

    public interface OnEmptyRefreshListener {
        void onRefresh();
    }
}
