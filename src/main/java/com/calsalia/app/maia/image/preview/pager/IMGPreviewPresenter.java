/*
 * Binds one pager page. It first sets the page's position, then, when a model is present, starts
 * the Glide load with the model's path, thumbnail, watermark, watermark colour and cache flag into
 * the page's photo view. Taps on that view are forwarded to the listener given to
 * setItemClickListener. With a null model the page only stops its animation and gets no load and
 * no click handler.
 */
package com.calsalia.app.maia.image.preview.pager;

import android.view.View;

import com.calsalia.app.maia.core.mvp.pager.BasePagerItemPresenter;
import com.calsalia.app.maia.image.preview.util.IMGPreviewUtils;

/**
 * 预览页面: loads the item's image (with its watermark) into the page's photo view and reports a
 * tap on it.
 */
public class IMGPreviewPresenter extends BasePagerItemPresenter<IMGPreviewItemView, IMGPreviewItemModel> {

    public interface OnItemClickListener {
        void onClickItem(IMGPreviewItemView view);
    }

    private OnItemClickListener mItemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void bind(final IMGPreviewItemView view, IMGPreviewItemModel itemModel) {
        // Set before the null check, so even an empty page knows its index.
        view.setPosition(getPosition());
        if (itemModel == null) {
            view.stopAnimation();
            return;
        }
        IMGPreviewUtils.buildGlideRequestBuilder(itemModel.getPath(), itemModel.getThumb(), itemModel.getWaterMark(),
                itemModel.getWaterMarkColor(), itemModel.isUseCache(), view.getPhotoView(), view);
        view.getPhotoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after bind still gets clicks; with
                // none set, taps are ignored.
                if (mItemClickListener != null) {
                    mItemClickListener.onClickItem(view);
                }
            }
        });
    }
}
