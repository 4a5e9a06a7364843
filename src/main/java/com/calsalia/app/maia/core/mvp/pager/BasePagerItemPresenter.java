/*
 * Base presenter for one ViewPager page. onBind records the view and item and calls bind only when
 * both are non-null; unbind is an empty hook that BasePagerAdapter.destroyItem calls.
 */
package com.calsalia.app.maia.core.mvp.pager;

public abstract class BasePagerItemPresenter<V extends BasePagerItemView, M> {

    private M mModel;
    /**
     * -1 until the adapter assigns the page position.
     */
    @SuppressWarnings("WeakerAccess")
    public int mPosition = -1;
    private V mView;

    public M getModel() {
        return mModel;
    }

    public int getPosition() {
        return mPosition;
    }

    public V getView() {
        return mView;
    }

    public void onBind(V view, M itemModel) {
        mView = view;
        mModel = itemModel;
        if(mView != null && itemModel != null)
            bind(view, itemModel);
    }

    @SuppressWarnings("unused")
    public void unbind() {

    }
    public abstract void bind(V view, M itemModel);
}
