/*
 * Inflates a row layout and caches findViewById results per id in a SparseArray, so repeat lookups
 * during binding skip the tree search.
 */
package com.calsalia.app.maia.webkit.view.dialog.holder;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row inflated from a layout, with its views looked up by id once.
 */
public class BaseRVViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseRVViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot false lets the RecyclerView add the row itself while the parent's layout
        // params still apply.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        // A missing id caches null, so it is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
