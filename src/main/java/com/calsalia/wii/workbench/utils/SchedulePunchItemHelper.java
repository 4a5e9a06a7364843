/*
 * Fills one list row from a PunchResultBean: a heading made of the punch time followed by the
 * bracketed duty-time alias and a period-type label, an optional location line, and a status
 * badge. bindItem calls getTypeLabel for the heading and applyStyle for the badge. applyStyle
 * branches on punchStatus. Only status 1 takes its text, color and background from punchResult
 * through the three lookup methods. Statuses 2 to 5 use a fixed string with one shared color and
 * background. The constructor's context supplies every localized string.
 */
package com.calsalia.wii.workbench.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.workbench.bean.PunchResultBean;

import app.workbench.res.BackgroundIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;

public class SchedulePunchItemHelper {
    public Context context;

    public SchedulePunchItemHelper(Context context) {
        this.context = context;
    }

    public void bindItem(BaseViewHolder helper, PunchResultBean item) {
        int punchResult = item.getPunchResult();
        int punchStatus = item.getPunchStatus();

        TextView statusText = helper.getView(ViewIds.punchStatusText);
        StringBuilder status = new StringBuilder();

        // Set time and type
        if (!TextUtils.isEmpty(item.getPunchTime())) {
            status.append(item.getPunchTime());
        }
        status.append("【").append(item.getDutyTimeAlias()).append("】").append(getTypeLabel(item));
        statusText.setText(status);


        // Set location
        String punchLocation = item.getPunchLocation();
        // The location text goes into the device-name view and is hidden when null or empty, so a
        // reused row does not show a stale value.
        TextView location = helper.getView(ViewIds.deviceNameText);
        if (TextUtils.isEmpty(punchLocation)) {
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(punchLocation);
        }


        // Set status badge
        TextView bottomStatus = helper.getView(ViewIds.statusBadgeView);
        bottomStatus.setVisibility(View.VISIBLE);
        applyStyle(bottomStatus, punchResult, punchStatus);
    }

    public Context getContext() {
        return context;
    }

    /**
     * In practice this receives punchResult from applyStyle's status-1 branch, for example result
     * 2 maps to backgroundLate. Unknown values return 0, which removes the background.
     */
    public final int getBackgroundRes(int punchStatus) {
        switch (punchStatus) {
            case 1:
                return BackgroundIds.backgroundNormal;
            case 2:
                return BackgroundIds.backgroundLate;
            case 3:
                return BackgroundIds.backgroundEarly;
            case 4:
                return BackgroundIds.backgroundMissed;
            case 5:
                return BackgroundIds.backgroundOther;
            default:
                return 0;
        }
    }

    /**
     * The result codes map onto string ids shared with the C5 layout, except result 2, which has
     * its own id.
     */
    public final int getStatusTextRes(int punchStatus) {
        switch (punchStatus) {
            case 1:
                return StringIds.statusText50;
            case 2:
                return StringIds.punchResultText2;
            case 3:
                return StringIds.statusText10;
            case 4:
                return StringIds.statusText20;
            case 5:
                return StringIds.statusText30;
            default:
                return 0;
        }
    }

    /**
     * Period types 0 and 1 map to the two type labels; any other value, or a null item, gives an
     * empty label.
     */
    public final String getTypeLabel(PunchResultBean item) {
        if (item == null) return "";
        int type = item.getPeriodType();
        String typeLabel = "";
        switch (type) {
            case 0:
                typeLabel = getContext().getString(StringIds.labelType10);
                break;
            case 1:
                typeLabel = getContext().getString(StringIds.labelType20);
                break;
        }
        return typeLabel;
    }

    public final void applyStyle(TextView tv, int punchResult, int punchStatus) {
        int textRes;
        int color;
        int bgRes;

        // Example: status 1 with result 3 gives statusText10, the color from getTextColor(3) and
        // backgroundEarly. Status 4 gives statusText4Alt whatever the result is.
        switch (punchStatus) {
            case 1:
                bgRes = getBackgroundRes(punchResult);
                color = getTextColor(punchResult);
                textRes = getStatusTextRes(punchResult);
                break;
            case 2:
                textRes = StringIds.statusText2Alt;
                color = 0xFF1884F0;
                bgRes = BackgroundIds.backgroundNormal;
                break;
            case 3:
                textRes = StringIds.statusText3Alt;
                color = 0xFF1884F0;
                bgRes = BackgroundIds.backgroundNormal;
                break;
            case 4:
                textRes = StringIds.statusText4Alt;
                color = 0xFF1884F0;
                bgRes = BackgroundIds.backgroundNormal;
                break;
            case 5:
                textRes = StringIds.statusText40;
                color = 0xFF1884F0;
                bgRes = BackgroundIds.backgroundNormal;
                break;
            // For an unknown status, the text is left as it was, the color becomes transparent 0
            // and the background is removed.
            default:
                textRes = 0;
                color = 0;
                bgRes = 0;
                break;
        }

        if (textRes != 0) {
            tv.setText(getContext().getString(textRes));
        }
        tv.setTextColor(color);
        tv.setBackgroundResource(bgRes);
    }

    /**
     * Called with punchResult, so the argument is a result code, not a status. An unknown code
     * returns transparent 0.
     */
    public final int getTextColor(int punchStatus) {
        switch (punchStatus) {
            case 1: return 0xFF1884F0;
            case 2: return 0xFF6D72F1;
            case 3: return 0xFFFFB036;
            case 4: return 0xFFF05B76;
            case 5: return 0xFF50AC94;
            default: return 0;
        }
    }
}
