/*
 * Adapts the presenter and view pattern to RecyclerView. onCreateViewHolder pairs a subclass view
 * with a subclass presenter for the viewType, and onBindViewHolder reuses that pair, setting the
 * position and passing the item to onBind. Because the pair lives in the holder, a recycled row
 * keeps its presenter and only gets new data.
 */
package com.calsalia.app.maia.core.mvp.recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalia.app.maia.core.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<M> extends BaseRecyclerViewAdapter<M> {
    public void doBind(BaseRecyclerItemPresenter presenter, BaseRecyclerItemView view, M data, int position) {
        // Position is set before onBind, so bind can read getPosition.
        presenter.mPosition = position;
        //noinspection unchecked
        presenter.onBind(view, data);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Holders of any other type are skipped without binding.
        if (holder == null || !(holder instanceof BaseViewHolder)) {
            return;
        }
        BaseViewHolder itemHolder = (BaseViewHolder)holder;
        doBind(itemHolder.itemPresenter, itemHolder.itemView, getItem(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is 0 unless a subclass overrides getItemViewType.
        BaseRecyclerItemPresenter itemPresenter = newPresenter(viewType);
        BaseRecyclerItemView itemView = newView(parent, viewType);
        return new BaseViewHolder(itemView, itemPresenter);
    }

    /**
     * The itemView field hides RecyclerView.ViewHolder's View itemView; the superclass receives
     * the View from getView().
     */
    public static final class BaseViewHolder extends RecyclerView.ViewHolder {
        public final BaseRecyclerItemView itemView;
        public final BaseRecyclerItemPresenter itemPresenter;

        public BaseViewHolder(BaseRecyclerItemView itemView, BaseRecyclerItemPresenter itemPresenter) {
            super(itemView.getView());
            this.itemView = itemView;
            this.itemPresenter = itemPresenter;
        }
    }

    @Override
    public void setData(List<M> data) {
        // Copies the caller's list, as the constructor does, so appendData and clear change only the
        // adapter's own list. A list CollectionUtils.isEmpty accepts is replaced by a new ArrayList.
        mData = CollectionUtils.isEmpty(data)?new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public abstract BaseRecyclerItemPresenter newPresenter(int viewType);

    public abstract BaseRecyclerItemView newView(ViewGroup parent, int viewType);
}
