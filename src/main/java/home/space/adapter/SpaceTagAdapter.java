/*
 * Shows filter tags as "name(count)" chips. Each chip's background drawable and text color follow
 * the bean's isSelect flag, and both are set in each branch so recycled chips stay consistent.
 */
package home.space.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.home.ui.space.bean.SpaceBean;

import java.util.List;

import app.common.util.AppUtil;
import app.res3.ColorRes;
import app.res3.DrawableRes;
import app.res3.IdRes;

public class SpaceTagAdapter extends BaseQuickAdapter<SpaceBean.SpaceTipItemBean, BaseViewHolder> {

    public SpaceTagAdapter(int layoutResId, List<SpaceBean.SpaceTipItemBean> data) {
        super(layoutResId, data);
    }


    @Override
    public void convert(BaseViewHolder helper, SpaceBean.SpaceTipItemBean item) {
        // For example, displayName "A" with count 3 shows "A(3)". A null name is concatenated as
        // the text "null".
        helper.setText(IdRes.tvTag, item.displayName + "("+item.count + ")");

        if (item.isSelect) {
            helper.setBackgroundResource(IdRes.tvTag, DrawableRes.bgTagSelected);
            helper.setTextColor(IdRes.tvTag, AppUtil.getColor(getContext(), ColorRes.colorLight));
        } else {
            helper.setBackgroundResource(IdRes.tvTag, DrawableRes.bgTagNormal);
            helper.setTextColor(IdRes.tvTag, AppUtil.getColor(getContext(), ColorRes.textUnselected));
        }


    }
}
