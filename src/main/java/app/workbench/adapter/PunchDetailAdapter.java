/*
 * Draws one punch period per row with a status line of time, alias and period type, a numbered
 * status icon, lines above and below, an optional location, a result badge and a status detail.
 * Which pending row is highlighted depends on firstToPunchPosition, set by the caller before
 * binding. Text colours are read from resources once and cached in fields. The helper methods map
 * status and type codes to strings, icons and badge styles, falling back to empty or zero for
 * unknown codes.
 */
package app.workbench.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.workbench.bean.PunchResultBean;

import androidx.core.content.ContextCompat;

import app.workbench.res.ColorResIds;
import app.workbench.res.DrawableIds;
import app.workbench.res.LayoutIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;
import app.workbench.res.BackgroundIds;

public class PunchDetailAdapter extends BaseQuickAdapter<PunchResultBean, BaseViewHolder> {

    /**
     * Index of the one pending row drawn with an icon and the active colour; defaults to the first
     * row.
     */
    public int firstToPunchPosition = 0;
    /**
     * Zero means not yet resolved; convert fills both colours on the first bind and reuses them
     * afterwards.
     */
    public int activeTextColor;
    public int inactiveTextColor;

    public PunchDetailAdapter() {
        super(LayoutIds.itemPunchDetail);
    }

    @Override
    public void convert(BaseViewHolder helper, PunchResultBean item) {
        // The row index is looked up from the data list by item, then used for the highlight, the
        // icon number and the lines.
        int position = getItemPosition(item);
        int punchResult = item.getPunchResult();

        if (activeTextColor == 0) {
            activeTextColor = ContextCompat.getColor(getContext(), ColorResIds.punchActiveText);
        }
        if (inactiveTextColor == 0) {
            inactiveTextColor = ContextCompat.getColor(getContext(), ColorResIds.punchInactiveText);
        }

        ImageView statusIcon = helper.getView(ViewIds.punchIconView);
        TextView punchStatusText = helper.getView(ViewIds.punchStatusText);
        StringBuilder sb = new StringBuilder();
        // The time is left out when empty, so a row reads e.g. "08:30【Morning】" followed by the
        // period type text, or starts at the bracket when no time is set.
        if (!TextUtils.isEmpty(item.getPunchTime())) sb.append(item.getPunchTime());//打卡时间
        sb.append("【");
        sb.append(item.getDutyTimeAlias());//时段名称
        sb.append("】");
        sb.append(getPeriodTypeText(item));//点段种类
        punchStatusText.setText(sb);

        // With three rows, row 0 hides its top line, row 2 its bottom line and row 1 shows both; a
        // lone row matches the first case, so its bottom line stays visible.
        View lineTopView = helper.getView(ViewIds.lineTopView);
        View lineBottomView = helper.getView(ViewIds.lineBottomView);

        TextView statusDetailText = helper.getView(ViewIds.statusDetailText);
        // Only pending rows can lose their icon and only the first pending one gets the active
        // colour; every other status keeps its icon in the inactive colour.
        if (item.getPunchStatus() == 2) {//待打卡
            if (position == firstToPunchPosition) {//第一次待打卡的时段
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(getStatusIcon(position));
                punchStatusText.setTextColor(activeTextColor);
                statusDetailText.setTextColor(activeTextColor);
            } else {
                //其他待打卡的时段
                //位置不显示图标
                statusIcon.setVisibility(View.INVISIBLE);
                punchStatusText.setTextColor(inactiveTextColor);
                statusDetailText.setTextColor(inactiveTextColor);
            }
        } else {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(getStatusIcon(position));
            punchStatusText.setTextColor(inactiveTextColor);
            statusDetailText.setTextColor(inactiveTextColor);
        }
        //是否显示前后两个竖线
        if (position == 0) {
            //第一个不显示前面的线
            lineTopView.setVisibility(View.INVISIBLE);
            lineBottomView.setVisibility(View.VISIBLE);
        } else if (position == getItemCount() - 1) {
            //最后个不显示后面的线
            lineTopView.setVisibility(View.VISIBLE);
            lineBottomView.setVisibility(View.INVISIBLE);
        } else {
            lineTopView.setVisibility(View.VISIBLE);
            lineBottomView.setVisibility(View.VISIBLE);
        }
        //地点
        String punchLocation = item.getPunchLocation();
        TextView deviceNameText = helper.getView(ViewIds.deviceNameText);
        // TextUtils.isEmpty treats null as empty, so a missing location also hides the line.
        if (TextUtils.isEmpty(punchLocation)) {
            deviceNameText.setVisibility(View.GONE);
        } else {
            deviceNameText.setVisibility(View.VISIBLE);
            deviceNameText.setText(getContext().getString(StringIds.punchLocationLabel) + "：" + punchLocation);
        }


        TextView statusBadgeView = helper.getView(ViewIds.statusBadgeView);
        // Result 0 hides the badge; any other value is styled by applyResultStyle.
        if (punchResult == 0) {
            statusBadgeView.setVisibility(View.GONE);
        } else {
            statusBadgeView.setVisibility(View.VISIBLE);
            applyResultStyle(statusBadgeView, punchResult);
        }

        // 打卡状态
        statusDetailText.setText(getContext().getString(StringIds.punchStatusLabel) + "：" + getPunchStatusText(item));

    }

    /**
     * Picks the numbered icon for rows 0 to 5 by position; any later row gets 0.
     */
    public final int getStatusIcon(int index) {
        switch (index) {
            case 0:
                return DrawableIds.punchIndexIcon0;
            case 1:
                return DrawableIds.punchIndexIcon1;
            case 2:
                return DrawableIds.punchIndexIcon2;
            case 3:
                return DrawableIds.punchIndexIcon3;
            case 4:
                return DrawableIds.punchIndexIcon4;
            case 5:
                return DrawableIds.punchIndexIcon5;
        }
        return 0;
    }

    /**
     * Maps status codes 1 to 5 to their labels; a null model or any other code gives an empty
     * string, leaving only the label prefix in the detail line.
     */
    public final String getPunchStatusText(PunchResultBean model) {
        if (model == null) return "";
        switch (model.getPunchStatus()) {
            case 1:
                return getContext().getString(StringIds.punchStatusNormal);
            case 2:
                return getContext().getString(StringIds.punchStatusPending);
            case 3:
                return getContext().getString(StringIds.punchStatusMissed);
            case 4:
                return getContext().getString(StringIds.punchStatusNotRequired);
            case 5:
                return getContext().getString(StringIds.punchStatusPunched);
        }
        return "";
    }

    /**
     * Period types 0 and 1 pick their two labels; anything else yields an empty string, so the
     * status line ends at the closing bracket.
     */
    public final String getPeriodTypeText(PunchResultBean model) {
        if (model == null) return "";
        switch (model.getPeriodType()) {
            case 0:
                return getContext().getString(StringIds.periodTypeStart);
            case 1:
                return getContext().getString(StringIds.periodTypeEnd);
        }
        return "";
    }

    /**
     * Call before the adapter is attached, since convert reads this value on every bind.
     */
    public void setFirstToPunchPosition(int position) {
        this.firstToPunchPosition = position;
    }


    /**
     * 打卡异常样式
     */
    public final void applyResultStyle(TextView view, int status) {
        // Each result code 1 to 5 sets a label, a text colour int and a tag background together;
        // for any other code all three stay 0.
        int colors = 0;
        int resId = 0;
        int bgResId = 0;
        switch (status) {
            case 1:
                resId = StringIds.punchResultFieldWork;
                colors = -15170320;
                bgResId = BackgroundIds.blueTagBg;
                break;
            case 2:
                resId = StringIds.punchResultLeaveEarly;
                colors = -9604367;
                bgResId = BackgroundIds.purpleTagBg;
                break;
            case 3:
                resId = StringIds.punchResultLate;
                colors = -20426;
                bgResId = BackgroundIds.orangeTagBg;
                break;
            case 4:
                resId = StringIds.punchResultMissing;
                colors = -1025162;
                bgResId = BackgroundIds.redTagBg;
                break;
            case 5:
                resId = StringIds.punchResultAbsent;
                colors = -11490156;
                bgResId = BackgroundIds.greenTagBg;
                break;
        }
        // With no label the previous text is kept, while the colour becomes 0 and
        // setBackgroundResource(0) removes the background.
        if (resId != 0)
            view.setText(getContext().getString(resId));
        view.setTextColor(colors);
        view.setBackgroundResource(bgResId);
    }
}
