/*
 * A list adapter for tag rows that writes each FilterItem's value into the title. If the item is
 * in selectedValues, it uses the selected text color and shows the check image. Otherwise it uses
 * the normal color and hides the check. Rows with a non-FilterItem item or a null holder are
 * skipped.
 */
package app.ui.common.filter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.lib_view.filter.TagsView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.theme.FilterColors;
import app.theme.FilterIds;

public class FilterTagAdapter extends BaseQuickAdapter {

    /**
     * This field is not final, so it can be replaced. Rows read it only while being bound, so a
     * new or edited set shows after a rebind.
     */
    public Set<String> selectedValues;

    public FilterTagAdapter(int layoutResId, List data, HashSet<String> selectedValues) {
        super(layoutResId, data);
        this.selectedValues = selectedValues;
    }


    @Override
    public void convert(BaseViewHolder holder, Object item) {
        if(item instanceof FilterItem && holder != null){
            FilterItem dataItem = (FilterItem) item;
            holder.setText(FilterIds.tvTitle, dataItem.getFilterDataValue());
            if (selectedValues != null && selectedValues.contains(item)) {
                holder.setTextColor(FilterIds.tvTitle, TagsView.dpToPx(getContext(), FilterColors.tagSelectedText));
                // Passing false clears the gone state, so the check image is visible only on
                // selected rows.
                holder.setGone(FilterIds.checkImage, false);
            } else {
                holder.setTextColor(FilterIds.tvTitle, TagsView.dpToPx(getContext(), FilterColors.tagNormalText));
                holder.setGone(FilterIds.checkImage, true);
            }
        }
    }
}
