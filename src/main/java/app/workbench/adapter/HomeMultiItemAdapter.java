/*
 * Binds a list in which each WorkAreaQuery reports its own row type. Type 100 shows the keyword,
 * 101 labelled shift and area names, 102 the keyword with an optional action button, 103 a punch
 * result through SchedulePunchItemHelper, and 106 plain text. The constructor registers the layout
 * for each type and convert fills it. Only the type 102 button raises a click, which is forwarded
 * to an optional listener.
 */
package app.workbench.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.workbench.utils.SchedulePunchItemHelper;

import attendance.model.WorkAreaQuery;
import app.workbench.res.LayoutIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;

public class HomeMultiItemAdapter extends BaseMultiItemQuickAdapter<WorkAreaQuery, BaseViewHolder> {

    public OnActionClickListener listener;

    public HomeMultiItemAdapter() {
        addItemType(100, LayoutIds.itemHomeTitle);
        addItemType(101, LayoutIds.itemHomeScheduleShift);
        addItemType(102, LayoutIds.itemHomeScheduleArea);
        addItemType(103, LayoutIds.itemHomePunch);
        addItemType(106, LayoutIds.itemHomeRemark);
    }

    @Override
    public void convert(BaseViewHolder helper, WorkAreaQuery item) {
        // Each case matches a type registered in the constructor, so a new row type needs both an
        // addItemType call and a case here.
        switch (item.getItemType()) {
            case 100:
                helper.setText(ViewIds.titleText, item.getKeyword());
                break;
            case 101:
                // Label and value are joined with a full-width colon, the same separator
                // PunchDetailAdapter uses.
                helper.setText(ViewIds.shiftNameText, getString(StringIds.scheduleShiftLabel) + "：" + item.getDisplayName())
                        .setText(ViewIds.areaNamesText, getString(StringIds.scheduleAreaLabel) + "：" + item.getAreaNames());
                break;
            case 102:
                // The item's force-refresh flag is what decides whether this row's action button
                // is shown.
                setupActionButton(helper, item.isForceRefresh());
                helper.setText(ViewIds.groupNameText, item.getKeyword());
                break;
            case 103:
                // A new helper is built on every bind to fill the row from the item's punch
                // result.
                new SchedulePunchItemHelper(getContext()).bindItem(helper, item.getPunchResult());
                break;
            case 106:
                helper.setText(ViewIds.remarkText, item.getText());
                break;

        }
    }

    public final String getString(int resId) {
        return getContext().getString(resId);
    }

    public final void setupActionButton(BaseViewHolder helper, boolean isToday) {
        TextView titleText = helper.getView(ViewIds.clickableView);
        if (isToday) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setOnClickListener(v -> onActionClicked(v));
        } else {
            // Invisible rather than gone, so the hidden button still keeps its space in the row.
            titleText.setVisibility(View.INVISIBLE);
        }
    }

    private void onActionClicked(View v) {
        if (listener != null) {
            listener.onClick();
        }
    }

    public void setListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public interface OnActionClickListener {
        void onClick();
    }
}
