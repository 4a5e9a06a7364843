/*
 * Shows one card per skill and duty, each holding a nested list of punch periods bound by a fresh
 * PunchDetailAdapter on every bind.
 */
package app.workbench.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.workbench.bean.MultiPunchResultBean;

import app.workbench.res.LayoutIds;
import app.workbench.res.ViewIds;

public class MultiPunchAdapter extends BaseQuickAdapter<MultiPunchResultBean, BaseViewHolder> {
    
    
    public MultiPunchAdapter() {
        super(LayoutIds.itemMultiPunch);
    }

    @Override
    public void convert(BaseViewHolder helper, MultiPunchResultBean item) {
        helper.setText(ViewIds.groupNameText, item.getSkillName() + "-" + item.getDutyName());
        RecyclerView recyclerView = helper.getView(ViewIds.periodListView);
        PunchDetailAdapter adapter = new PunchDetailAdapter();
        adapter.setList(item.getPunchDetailResultModelList());
        //打卡第一次的序号
        adapter.setFirstToPunchPosition(item.getFirstToPunchPosition());
        recyclerView.setAdapter(adapter);
        // Keeps the inner list from scrolling on its own inside the outer one.
        recyclerView.setNestedScrollingEnabled(false);
    }
}
