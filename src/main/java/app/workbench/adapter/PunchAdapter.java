/*
 * Renders one shift's punch records as a vertical timeline. Each row combines the clock time, a
 * bracketed name, the type text, the device name, a coloured status badge and a status line. Row
 * position drives three choices: which pending row is highlighted (compared with
 * firstPunchPosition), which icon it shows, and which timeline connectors are hidden at the ends.
 * The two highlight colours are resolved from resources on the first bind and cached in fields.
 * firstPunchPosition should be set before the list is shown, as PunchGroupAdapter does.
 */
package app.workbench.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.workbench.bean.C5PunchResultBean;

import androidx.core.content.ContextCompat;

import app.workbench.res.BackgroundIds;
import app.workbench.res.ColorResIds;
import app.workbench.res.DrawableIds;
import app.workbench.res.LayoutIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;

/**
 * 打卡记录适配器
 */
public class PunchAdapter extends BaseQuickAdapter<C5PunchResultBean, BaseViewHolder> {
    /**
     * Zero means not yet resolved; convert fills normalColor and greenColor from resources on
     * first use, so each adapter instance looks them up once.
     */
    public int normalColor;
    public int greenColor;
    /**
     * Index of the pending (status 10) row drawn with the primary colour and a position icon;
     * defaults to 0, the first row.
     */
    public int firstPunchPosition = 0;

    public PunchAdapter() {
        super(LayoutIds.itemPunchResult);
    }

    @Override
    public void convert(BaseViewHolder holder, C5PunchResultBean item) {
        // The item's index in the adapter's list, used below for the highlight, the icon and the
        // timeline lines.
        int pos = getItemPosition(item);
        int clockStatus = item.getClockStatus();
        if (normalColor == 0) {
            normalColor = ContextCompat.getColor(getContext(), ColorResIds.appPrimary);
        }
        if (greenColor == 0) {
            greenColor = ContextCompat.getColor(getContext(), ColorResIds.appGreen);
        }
        ImageView iconView = holder.getView(ViewIds.punchIconView);
        TextView statusTv = holder.getView(ViewIds.punchStatusText);
        StringBuilder punchNameStr = new StringBuilder();
        //clockStatus 为 50 时不显示时间
        if (clockStatus != 50) {
            // A null or empty time adds nothing, so the text then begins at the bracket.
            if (!TextUtils.isEmpty(item.getClockTime())) {
                punchNameStr.append(item.getClockTime());
            }
        }
        // Example: time 09:00, name Gate and type 20 give "09:00【Gate】" followed by the type-20
        // string.
        punchNameStr.append("【").append(item.getName()).append("】").append(getTypeText(item));
        statusTv.setText(punchNameStr);
        View topLineView = holder.getView(ViewIds.lineTopView);
        View bottomLineView = holder.getView(ViewIds.lineBottomView);
        TextView tv_status_detail = holder.getView(ViewIds.statusDetailText);
        // Status 10 rows are split by position. With firstPunchPosition 2, row 2 gets punchIcon2
        // and the primary colour, while other status-10 rows hide their icon (INVISIBLE keeps its
        // space) and turn green. Any other status shows otherStatusIcon in green.
        if (item.getStatus() == 10) {
            //表示第一次打卡颜色高亮
            if (pos == firstPunchPosition) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(getStatusIcon(pos));
                statusTv.setTextColor(normalColor);
                tv_status_detail.setTextColor(normalColor);
            } else {
                iconView.setVisibility(View.INVISIBLE);
                statusTv.setTextColor(greenColor);
                tv_status_detail.setTextColor(greenColor);
            }
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(DrawableIds.otherStatusIcon);
            statusTv.setTextColor(greenColor);
            tv_status_detail.setTextColor(greenColor);
        }

        // The first-row check runs first, so a one-row list hides the top line and keeps the
        // bottom one. In a three-row list, row 0 hides the top line, row 2 hides the bottom line,
        // and row 1 shows both.
        if (pos == 0) {
            topLineView.setVisibility(View.INVISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);
        } else if (pos == getItemCount() - 1) {
            topLineView.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.INVISIBLE);
        } else {
            topLineView.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);
        }

        String deviceName = item.getDeviceName();
        TextView topTv = holder.getView(ViewIds.deviceNameText);
        // GONE removes the device line from the layout entirely when there is no name.
        if (TextUtils.isEmpty(deviceName)) {
            topTv.setVisibility(View.GONE);
        } else {
            topTv.setVisibility(View.VISIBLE);
            topTv.setText(getContext().getString(StringIds.deviceLabel) + "：" + deviceName);
        }

        TextView tvStatusBadge = holder.getView(ViewIds.statusBadgeView);
        tvStatusBadge.setVisibility(View.VISIBLE);
        setClockStatusBadge(tvStatusBadge, clockStatus);
        // For statuses other than 10 and 20, getStatusText yields an empty string, so only the
        // label and colon appear.
        tv_status_detail.setText(getContext().getString(StringIds.statusLabel) + "：" + getStatusText(item));
    }

    //根据位置获取图标
    public final int getStatusIcon(int index) {
        // Only indexes 0 to 5 have a dedicated icon; any other index returns 0.
        switch (index) {
            case 0:
                return DrawableIds.punchIcon0;
            case 1:
                return DrawableIds.punchIcon1;
            case 2:
                return DrawableIds.punchIcon2;
            case 3:
                return DrawableIds.punchIcon3;
            case 4:
                return DrawableIds.punchIcon4;
            case 5:
                return DrawableIds.punchIcon5;
            default:
        }
        return 0;
    }

    public final String getStatusText(C5PunchResultBean item) {
        if (item == null) {
            return "";
        }
        String text = "";
        int status = item.getStatus();
        // Only statuses 10 and 20 map to text; any other value returns the empty initial string.
        switch (status) {
            case 10:
                text = getContext().getString(StringIds.statusText10);
                break;
            case 20:
                text = getContext().getString(StringIds.statusText20);
                break;
        }
        return text;
    }

    public final String getTypeText(C5PunchResultBean item) {
        if (item == null) {
            return "";
        }
        String text = "";
        int type = item.getType();
        // Same scheme as getStatusText, applied to the punch type: 10 and 20 have text and
        // anything else is empty.
        switch (type) {
            case 10:
                text = getContext().getString(StringIds.typeText10);
                break;
            case 20:
                text = getContext().getString(StringIds.typeText20);
                break;
        }
        return text;
    }

    public void setFirstPunchPosition(int firstPunchPosition) {
        this.firstPunchPosition = firstPunchPosition;
    }

    //根据打卡状态更改状态文本、颜色和背景
    public final void setClockStatusBadge(TextView tvStatusBadge, int clockStatus) {
        // All three stay 0 when the status matches no case.
        int textResId = 0;
        int textColor = 0;
        int bgResId = 0;
        switch (clockStatus) {
            case 10:
                textResId = StringIds.clockStatusText10;
                textColor = 0xffffb036;
                bgResId = BackgroundIds.clockStatusBg10;
                break;
            case 20:
                textResId = StringIds.clockStatusText20;
                textColor = 0xfff05b76;
                bgResId = BackgroundIds.clockStatusBg20;
                break;
            case 30:
                textResId = StringIds.clockStatusText30;
                textColor = 0xff50ac94;
                bgResId = BackgroundIds.clockStatusBg30;
                break;
            case 40:
                textResId = StringIds.leaveLabel;
                textColor = 0xff6d72f1;
                bgResId = BackgroundIds.clockStatusBg40;
                break;
            case 50:
                textResId = StringIds.clockStatusText50;
                textColor = 0xff1884f0;
                bgResId = BackgroundIds.clockStatusBg50;
                break;
            // Status 60 reuses the colour and background of 50 and differs only in its text.
            case 60:
                textResId = StringIds.clockStatusText60;
                textColor = 0xff1884f0;
                bgResId = BackgroundIds.clockStatusBg50;
                break;
            default:
        }
        // An unmatched status keeps the badge's previous text, which on a reused row belongs to
        // another item.
        if (textResId != 0) {
            tvStatusBadge.setText(getContext().getString(textResId));
        }
        // For an unmatched status these apply colour 0 (fully transparent) and background resource
        // 0, which removes the background.
        tvStatusBadge.setTextColor(textColor);
        tvStatusBadge.setBackgroundResource(bgResId);
    }
}
