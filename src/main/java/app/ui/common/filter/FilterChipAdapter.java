/*
 * A list adapter that binds each FilterItem to a chip. It writes the item's value into the title
 * view. Whether the item is in the shared selectedValues set decides the background drawable and
 * text color: selected or normal. A row whose item is not a FilterItem, or whose holder is null,
 * is left untouched.
 */
package app.ui.common.filter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.lib_view.filter.TagsView;

import java.util.HashSet;
import java.util.List;

import app.theme.DrawableIds;
import app.theme.FilterColors;
import app.theme.FilterIds;

 public class FilterChipAdapter extends BaseQuickAdapter {
    /**
     * This is kept as the caller's own set, so the caller's later edits show on the next rebind. A
     * null set counts as nothing selected.
     */
    public final HashSet<String> selectedValues;

    public FilterChipAdapter(int layoutResId, List data, HashSet<String> selectedValues) {
        super(layoutResId, data);
        this.selectedValues=selectedValues;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        if (item instanceof FilterItem && helper != null) {
            FilterItem dataItem = (FilterItem) item;
            helper.setText(FilterIds.tvTitle, dataItem.getFilterDataValue());
            if (selectedValues != null && selectedValues.contains(item)) {
                helper.setBackgroundResource(FilterIds.tvTitle, DrawableIds.bgSelectedDrawable);
                helper.setTextColor(FilterIds.tvTitle, TagsView.dpToPx(getContext(), FilterColors.chipSelectedText));
            } else {
                helper.setBackgroundResource(FilterIds.tvTitle, DrawableIds.bgNormalDrawable);
                helper.setTextColor(FilterIds.tvTitle, TagsView.dpToPx(getContext(), FilterColors.chipNormalText));
            }
        }

    }
}
