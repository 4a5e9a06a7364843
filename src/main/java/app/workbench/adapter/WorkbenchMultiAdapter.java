/*
 * Renders the workbench list from PunchQuery items, picking a layout by item type: 100 title, 101
 * shift name, 102 punch group summary, 103 single punch, 106 remark. Group rows show leave periods
 * and, when the item asks for a forced refresh, a retry button. A click on that button is
 * forwarded to the RetryListener registered through setRetryListener. Single punch rows are bound
 * by a C5SchedulePunchItemHelper created for each bind.
 */
package app.workbench.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.workbench.bean.C5LeaveInfoBean;
import com.calsalia.wii.workbench.utils.C5SchedulePunchItemHelper;

import java.util.List;

import attendance.model.PunchQuery;
import app.common.util.CollectionUtil;
import app.workbench.res.LayoutIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;

/**
 * 工作台多类型列表适配器：标题、班次、打卡、备注
 */
public class WorkbenchMultiAdapter extends BaseMultiItemQuickAdapter<PunchQuery, BaseViewHolder> {

    /**
     * Each PunchQuery's getItemType() must be one of these five numbers to get a layout; convert
     * switches on the same values.
     */
    public WorkbenchMultiAdapter() {
        super();
        // 标题
        addItemType(100, LayoutIds.itemTitle);
        // 班次名称
        addItemType(101, LayoutIds.itemShiftName);
        // 打卡组打卡情况
        addItemType(102, LayoutIds.itemSchedulePunchList);
        // 打卡
        addItemType(103, LayoutIds.itemSchedulePunch);
        // 备注
        addItemType(106, LayoutIds.itemRemark);
    }

    @Override
    public void convert(BaseViewHolder holder, PunchQuery item) {
        int viewType = item.getItemType();
        switch (viewType) {
            case 100:
                holder.setText(ViewIds.titleText, item.getKeyword());
                break;
            case 101:
                //显示班次名称
                holder.setText(ViewIds.shiftNameText, item.getDisplayName());
                break;
            case 102:
                //更新重试按钮显示状态
                bindRetryButton(holder, item.isForceRefresh());
                holder.setText(ViewIds.groupNameText, item.getKeyword());
                // A null or empty list hides the leave line with GONE, removing its space.
                List<C5LeaveInfoBean> leaveInfos = item.getLeaveInfos();
                TextView tvLeaveInfo = holder.getView(ViewIds.leaveInfoText);
                if (CollectionUtil.isNullOrEmpty(leaveInfos)) {
                    tvLeaveInfo.setVisibility(View.GONE);
                } else {
                    tvLeaveInfo.setVisibility(View.VISIBLE);
                    tvLeaveInfo.setText(formatLeaveInfo(leaveInfos));
                }
                break;
            case 106:
                holder.setText(ViewIds.remarkText, item.getText());
                break;
            case 103:
                // 打卡
                C5SchedulePunchItemHelper helper = new C5SchedulePunchItemHelper(getContext());
                helper.bindItem(holder, item.getPunchResult());
                break;
            default:
                break;
        }
    }

    /**
     * Joins non-null leave periods as start-end pairs separated by commas. Periods 09:00–10:00 and
     * 14:00–15:00 give the leave label followed by "(09:00-10:00,14:00-15:00)".
     */
    public final String formatLeaveInfo(List<C5LeaveInfoBean> beans) {
        if (CollectionUtil.isNullOrEmpty(beans)) {
            return "";
        }
        StringBuilder times = new StringBuilder();
        for (C5LeaveInfoBean bean : beans) {
            if (bean != null) {
                times.append(bean.getStartTime());
                times.append("-");
                times.append(bean.getEndTime());
                times.append(",");
            }
        }
        // Cuts the trailing comma; if every entry was null nothing was appended, and the result
        // shows "(-)".
        String timeStr = times.length() > 0 ? times.substring(0, times.length() - 1) : "-";
        return getStringById(StringIds.leaveLabel) + "(" + timeStr + ")";
    }

    /**
     * 获取字符串
     */
    public final String getStringById(int stringId) {
        return getContext().getString(stringId);
    }

    /**
     * 绑定重试按钮
     */
    public final void bindRetryButton(BaseViewHolder holder, boolean forceRefresh) {
        //根据该标示显示重试按钮
        TextView tvRetry = holder.getView(ViewIds.clickableView);
        if (forceRefresh) {
            tvRetry.setVisibility(View.VISIBLE);
            // Every visible bind installs a listener, which defers to onRetryClicked.
            tvRetry.setOnClickListener(v -> onRetryClicked(v));
        } else {
            tvRetry.setVisibility(View.INVISIBLE);
        }
    }

    private void onRetryClicked(View v) {
        // The listener is read at click time, so it may be registered after rows are bound; with
        // none set, a click does nothing.
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public RetryListener retryListener;

    public interface RetryListener {
        void onRetry();
    }
}
