/*
 * Keeps one internal list as the adapter's item store; subclasses still create and bind rows.
 * refreshData replaces the whole list and redraws every row.
 */
package com.calsalia.app.maia.webkit.view.dialog.holder;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items.
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<BaseRVViewHolder> {
    private final List<T> data = new ArrayList<>();

    public List<T> getData() {
        // The live list is returned, so changes made through it need the caller's own notify call.
        return data;
    }

    public void refreshData(List<T> list) {
        data.clear();
        // Null simply clears the list.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
