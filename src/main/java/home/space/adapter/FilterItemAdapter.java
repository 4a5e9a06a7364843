/*
 * Binds SpaceItemBean rows for a selectable filter list. Each row shows the bean's filter value,
 * and its background, text color and check icon switch on the bean's isSelect flag. The adapter
 * only reads isSelect, so whatever code toggles the flag must also refresh the row before the
 * change appears.
 */
package home.space.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.home.ui.space.bean.SpaceItemBean;

import java.util.List;

import app.common.util.AppUtil;
import app.res3.ColorRes;
import app.res3.IdRes;

public class FilterItemAdapter extends BaseQuickAdapter<SpaceItemBean, BaseViewHolder> {

    public FilterItemAdapter(int layoutResId, List<SpaceItemBean> data) {
        super(layoutResId, data);
    }


    @Override
    public void convert(BaseViewHolder helper, SpaceItemBean item) {
       helper.setText(IdRes.tvName, item.getFilterDataValue());
       // Both branches set all three properties, so a recycled row never keeps the selected look
       // of the item it showed before.
       if (item.isSelect){
           helper.setBackgroundColor(IdRes.layoutFilterItem, AppUtil.getColor(getContext(), ColorRes.filterSelectedBackground));
           helper.setTextColor(IdRes.tvName,AppUtil.getColor(getContext(), ColorRes.filterSelectedText));
           helper.setGone(IdRes.ivSelected,false);
       }else {
           helper.setBackgroundColor(IdRes.layoutFilterItem,AppUtil.getColor(getContext(), ColorRes.colorLight));
           helper.setTextColor(IdRes.tvName,AppUtil.getColor(getContext(), ColorRes.textUnselected));
           helper.setGone(IdRes.ivSelected,true);
       }


    }
}
