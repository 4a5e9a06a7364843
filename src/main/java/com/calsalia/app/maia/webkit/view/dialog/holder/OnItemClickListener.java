package com.calsalia.app.maia.webkit.view.dialog.holder;

/**
 * A click on an item of a list.
 */
public interface OnItemClickListener<T> {
    void onItemClick(int position, T bean);
}
