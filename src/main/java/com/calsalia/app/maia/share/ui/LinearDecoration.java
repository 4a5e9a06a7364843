/*
 * Puts a fixed left gap before every RecyclerView item except the first.
 */
package com.calsalia.app.maia.share.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的间隔
 */
public class LinearDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public LinearDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1, for a view being removed) get no gap. For example, space
        // 8 gives items 1, 2 and so on an 8-pixel left offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
