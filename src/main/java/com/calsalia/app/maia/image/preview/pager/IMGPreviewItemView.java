/*
 * Page view for the image preview pager: a RelativeLayout inflated from maia_image_pager_item that
 * holds the photo view and a loading indicator. The indicator starts animating as soon as
 * inflation finishes and keeps going until stopAnimation clears and hides it, which the Glide
 * target in IMGPreviewUtils does when a load succeeds or fails. The position is only stored and
 * returned here.
 */
package com.calsalia.app.maia.image.preview.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalia.app.maia.core.mvp.pager.BasePagerItemView;
import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.image.R;
import com.calsalia.app.maia.image.preview.view.IMGPreviewView;

public class IMGPreviewItemView extends RelativeLayout implements BasePagerItemView {

    private IMGPreviewView mPhotoView;
    private int mPosition;

    private ImageView ivLoading;

    public IMGPreviewItemView(Context context) {
        super(context);
    }

    public IMGPreviewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMGPreviewItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static IMGPreviewItemView newInstance(ViewGroup container) {
        // The cast only succeeds when the root element of that layout is this class.
        return (IMGPreviewItemView) ViewUtils.newInstance(container, R.layout.maia_image_pager_item);
    }

    private void startAnimation() {
        // A linear interpolator keeps the animation at a constant rate instead of easing in and
        // out on each cycle.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.maia_image_loading);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        if (animation != null) {
            if (ivLoading != null) {
                ivLoading.startAnimation(animation);
            }
        }
    }

    public IMGPreviewView getPhotoView() {
        return mPhotoView;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up here, after inflation, because they don't exist yet when the
        // constructors run.
        this.mPhotoView = findViewById(R.id.ph_photo);
        this.ivLoading = findViewById(R.id.iv_loading);
        startAnimation();
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void stopAnimation() {
        if (ivLoading != null) {
            ivLoading.clearAnimation();
            // Hiding the indicator as well as clearing its animation keeps it off screen after the
            // image has arrived.
            ivLoading.setVisibility(GONE);
        }
    }
}
