/*
 * Base presenter for one RecyclerView row. onBind stores the view and item, then calls bind only
 * when both are non-null, so a null item leaves the row's widgets as they were.
 */
package com.calsalia.app.maia.core.mvp.recycler;

public abstract class BaseRecyclerItemPresenter<V extends BaseRecyclerItemView, M> {

    private M mModel;
    /**
     * -1 until doBind sets it.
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
        if (mView != null && itemModel != null)
            bind(view, itemModel);
    }

    public abstract void bind(V view, M itemModel);

}
