/*
 * Binds SpaceItemBean rows as plain text filter options. Only the text color and the check icon
 * reflect the bean's isSelect flag. Unlike FilterItemAdapter, the background is never touched.
 */
package home.space.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.home.ui.space.bean.SpaceItemBean;

import java.util.List;

import app.common.util.AppUtil;
import app.theme.FilterColors;
import app.theme.FilterIds;

public class FilterTextAdapter extends BaseQuickAdapter<SpaceItemBean, BaseViewHolder> {

    public FilterTextAdapter(int layoutResId, List<SpaceItemBean> data) {
        super(layoutResId, data);
    }


    @Override
    public void convert(BaseViewHolder helper, SpaceItemBean item) {
       helper.setText(FilterIds.tvName, item.getFilterDataValue());
       // Each branch sets both the color and the icon visibility, so rows reused by the list do
       // not carry over the previous item's state.
       if (item.isSelect){
           helper.setTextColor(FilterIds.tvName, AppUtil.getColor(getContext(), FilterColors.selectedText));
           helper.setGone(FilterIds.ivSelected,false);
       }else {
           helper.setTextColor(FilterIds.tvName,AppUtil.getColor(getContext(), FilterColors.unselectedText));
           helper.setGone(FilterIds.ivSelected,true);
       }


    }
}
