/*
 * Keeps the RecyclerView's items in its own ArrayList. The constructor and setData copy from the
 * caller, and getData hands back a copy, so callers' lists and mData stay separate.
 */
package com.calsalia.app.maia.core.mvp.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<T> mData;

    public BaseRecyclerViewAdapter() {
        this(null);
    }

    public void appendData(List<T> data) {
        if (data != null)
            mData.addAll(data);
        // Notifies even when data is null.
        notifyDataSetChanged();
    }

    public void clear() {

        if (mData != null)
            mData.clear();

        notifyDataSetChanged();
    }

    public List<T> getData() {
        return new ArrayList<>(mData);
    }

    public T getItem(int position) {
        // List.get throws IndexOutOfBoundsException for positions outside 0 to size minus 1.
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 设置数据
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null)
            mData.addAll(data);
        notifyDataSetChanged();
    }

    public BaseRecyclerViewAdapter(List<T> datas) {
        mData = new ArrayList<>();
        if (datas != null)
            mData.addAll(datas);
    }
}
