/*
 * Adds nothing to BaseViewHolder; it only passes the item view to the superclass.
 */
package app.recycler.base;

import android.view.View;

import com.zhpan.bannerview.BaseViewHolder;

/**
 * 轮播页的 ViewHolder 基类。
 */
public class BaseViewHolder2<T> extends BaseViewHolder<T> {

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }
}
