// Stand-in for BannerViewPager's BaseBannerAdapter (com.zhpan.bannerview): the pages' adapter;
// subclasses give the layout, make the holder and bind one item.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {
    protected final List<T> mList = new ArrayList<>();
    BannerViewPager.OnPageClickListener pageClickListener;

    public abstract int getLayoutId(int viewType);

    public abstract VH createViewHolder(View itemView, int viewType);

    protected abstract void onBind(VH holder, T data, int position, int pageSize);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return createViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBind(holder, mList.get(position), position, mList.size());
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (pageClickListener != null && index != RecyclerView.NO_POSITION) {
                pageClickListener.onPageClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always the list size here, whereas the library's adapter reports a much larger count
        // when it loops over several pages and maps positions back to the list.
        return mList.size();
    }

    public List<T> getData() {
        return mList;
    }

    void setData(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }
}
