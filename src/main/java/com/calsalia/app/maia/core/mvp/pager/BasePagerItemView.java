package com.calsalia.app.maia.core.mvp.pager;

import android.view.View;

/**
 * A page of a BasePagerAdapter: the view that the pager shows.
 */
public interface BasePagerItemView {
    View getView();
}
