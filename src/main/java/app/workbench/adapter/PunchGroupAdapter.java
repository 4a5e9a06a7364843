/*
 * Shows punch groups, each row titled "group-shift" and holding a nested list of that shift's
 * punch periods. For example, group A with shift Day is titled A-Day. Every bind builds a new
 * PunchAdapter, fills it with the period list and the first-punch position, and attaches it to the
 * row's RecyclerView.
 */
package app.workbench.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.workbench.bean.C5MultiPunchResultBean;

import app.workbench.res.LayoutIds;
import app.workbench.res.ViewIds;

public class PunchGroupAdapter extends BaseQuickAdapter<C5MultiPunchResultBean, BaseViewHolder> {

    public PunchGroupAdapter() {
        super(LayoutIds.itemMultiPunchResult);
    }

    @Override
    public void convert(BaseViewHolder holder, C5MultiPunchResultBean item) {
        holder.setText(ViewIds.groupNameText, item.getGroupName() + "-" + item.getShiftName());
        RecyclerView recyclerView = holder.getView(ViewIds.periodListView);
        // A fresh adapter per bind means its cached colours are resolved again for each group row.
        PunchAdapter adapter = new PunchAdapter();
        adapter.setList(item.getPeriodList());
        adapter.setFirstPunchPosition(item.getFirstToPunchPosition());
        recyclerView.setAdapter(adapter);
        //禁止嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);
    }
}
