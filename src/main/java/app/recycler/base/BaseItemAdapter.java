/*
 * Lets banner adapters bind items by view type: onBind looks up getItemViewType for the position
 * and passes it to onBindItem, dropping pageSize.
 */
package app.recycler.base;

import com.zhpan.bannerview.BaseBannerAdapter;

/**
 * 轮播适配器基类：子类按 viewType 绑定每一项。
 */
public abstract class BaseItemAdapter<T, VH extends BaseViewHolder2<T>> extends BaseBannerAdapter<T, VH> {

    public abstract void onBindItem(VH holder, T item, int position, int viewType);

    @Override
    protected void onBind(VH holder, T data, int position, int pageSize) {
        onBindItem(holder, data, position, getItemViewType(position));
    }
}
