/*
 * A LinearLayoutManager whose onMeasure first measures every adapter item through measureItem and
 * then logs the results. Along the scroll orientation it sums the item sizes; across it, it keeps
 * the largest size. It then clamps the cross-axis value to the size in the incoming spec. The size
 * the view receives is still set by LinearLayoutManager.onMeasure, called with the original specs.
 */
package com.calsalia.wii.workbench.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import app.common.util.LogUtils2;

public class ExpandLinearLayoutManager extends LinearLayoutManager {

    public ExpandLinearLayoutManager(Context context){
        super(context);
    }

    public ExpandLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns {width, height} of the item at position, including decorations and margins, or null
     * if getting or measuring the view throws.
     */
    public final int[] measureItem(RecyclerView.Recycler recycler, int position){
        try {
            int[] itemMeasure = new int[2];
            // Obtains a view bound to this position from the recycler, which may reuse a cached
            // view or create one through the adapter.
            View scrap = recycler.getViewForPosition(position);
            // Passing zero used width and height measures the child against the full parent space.
            measureChildWithMargins(scrap, 0, 0);
            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) scrap.getLayoutParams();

            // Example: a decorated width of 300 with left and right margins of 8 each gives 316.
            int width = getDecoratedMeasuredWidth(scrap) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(scrap) + lp.bottomMargin + lp.topMargin;
            itemMeasure[0] = width;
            itemMeasure[1] = height;

            return itemMeasure;
        }catch (Exception e){
            LogUtils2.error("ExpandLinearLayoutManag", e.toString());
        }
        return null;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int measureHeight = 0;
        int measureWidth = 0;
        final int itemCount = getItemCount();

        int[] dimensions;
        for(int i = 0; i < itemCount; ++i) {
            // A failed measurement stops the loop, so later items are not counted in the totals.
            if ((dimensions = measureItem(recycler, i)) == null || dimensions.length != 2) {
                break;
            }
            // Example: horizontal items of 100x40 and 120x60 give a width of 220 and a height of
            // 60.
            if (getOrientation() == RecyclerView.HORIZONTAL) {
                measureWidth = measureWidth + dimensions[0];
                if (dimensions[1] > measureHeight) {
                    measureHeight = dimensions[1];
                }
            } else if (getOrientation() == RecyclerView.VERTICAL){
                measureHeight = measureHeight + dimensions[1];
                if (dimensions[0] > measureWidth){
                    measureWidth = dimensions[0];
                }
            }
            LogUtils2.debug("ExpandLinearLayoutManag", "count : " + i + ", measuredDimension" + Arrays.toString(dimensions));
        }

        LogUtils2.debug("ExpandLinearLayoutManag","measureHeight :" + measureHeight);
        LogUtils2.debug("ExpandLinearLayoutManag","measureWidth :" + measureWidth);

        // Only the cross axis is capped at the spec size; the summed main-axis total is never
        // clamped.
        if (getOrientation() == RecyclerView.VERTICAL && measureWidth > widthSize) {
            measureWidth = widthSize;
        } else if (getOrientation() == RecyclerView.HORIZONTAL && measureHeight > heightSize) {
            measureHeight = heightSize;
        }

        LogUtils2.debug("ExpandLinearLayoutManag","measureHeight :" + measureHeight);
        LogUtils2.debug("ExpandLinearLayoutManag","measureWidth :" + measureWidth);
        // The original specs are passed unchanged, so the final measured dimension comes from the
        // superclass.
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }
}
