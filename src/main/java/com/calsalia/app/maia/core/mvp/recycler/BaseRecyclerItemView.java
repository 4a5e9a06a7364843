package com.calsalia.app.maia.core.mvp.recycler;

import android.view.View;

/**
 * An item of a BaseRecyclerAdapter: the view that the list shows.
 */
public interface BaseRecyclerItemView {
    View getView();
}
