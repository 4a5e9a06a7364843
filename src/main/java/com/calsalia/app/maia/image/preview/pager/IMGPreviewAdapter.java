/*
 * Pager adapter for image previews that pairs each page with a new IMGPreviewPresenter and with an
 * IMGPreviewItemView inflated from the container. Every presenter's click is forwarded to the
 * single listener held here, and the view created last is kept for getItemView.
 */
package com.calsalia.app.maia.image.preview.pager;

import android.view.ViewGroup;

import com.calsalia.app.maia.core.mvp.pager.BasePagerAdapter;
import com.calsalia.app.maia.core.mvp.pager.BasePagerItemPresenter;
import com.calsalia.app.maia.core.mvp.pager.BasePagerItemView;

public class IMGPreviewAdapter extends BasePagerAdapter<IMGPreviewItemModel> {

    private OnItemClickListener mOnPhotoItemClickListener;
    private IMGPreviewItemView imgPreviewItemView;
    public interface OnItemClickListener {
        void onClickItem(IMGPreviewItemView view);
    }

    /**
     * Returns the page view built by the most recent newView call, which need not be the page on
     * screen; it is null before any page has been created.
     */
    public IMGPreviewItemView getItemView(){
       return imgPreviewItemView;
    }

    @Override
    public BasePagerItemPresenter newPresenter(int position) {
        IMGPreviewPresenter presenter = new IMGPreviewPresenter();
        presenter.setItemClickListener(new IMGPreviewPresenter.OnItemClickListener() {
            @Override
            public void onClickItem(IMGPreviewItemView view) {
                // The field is read at click time, so a listener set after the presenters exist
                // still receives clicks, and a null listener drops them.
                if (mOnPhotoItemClickListener != null) {
                    mOnPhotoItemClickListener.onClickItem(view);
                }
            }
        });
        return presenter;
    }

    @Override
    public BasePagerItemView newView(ViewGroup container, int position) {
        IMGPreviewItemView imgPreviewItemView = IMGPreviewItemView.newInstance(container);
        this.imgPreviewItemView = imgPreviewItemView;
        return imgPreviewItemView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnPhotoItemClickListener = listener;
    }
}
