/*
 * Fills one list row from a C5PunchResultBean: a bracketed heading with the item's name and type
 * label, an optional clock-time line, an optional device line, and a status badge. bindItem drives
 * the row and calls getTypeLabel for the heading and applyStyle for the badge. applyStyle looks up
 * the badge text, text color and background from the same clock status code through three parallel
 * switches. The context passed to the constructor supplies every localized string, so it must be
 * set before bindItem runs.
 */
package com.calsalia.wii.workbench.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.workbench.bean.C5PunchResultBean;

import app.workbench.res.BackgroundIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;

public class C5SchedulePunchItemHelper {
    public Context context;

    public C5SchedulePunchItemHelper(Context context) {
        this.context = context;
    }

    public void bindItem(BaseViewHolder helper, C5PunchResultBean item) {
        int clockStatus = item.getClockStatus();
        int alcStatus = item.getStatus();

        TextView statusText = helper.getView(ViewIds.punchStatusText);
        StringBuilder status = new StringBuilder();
        // Example: name "A" with type 10 gives "【A】" followed by the labelType10 string. A type
        // other than 10 or 20 gives just "【A】". A null name appends the text "null".
        status.append("【").append(item.getName()).append("】").append(getTypeLabel(item));
        statusText.setText(status);


        // Set clock time
        String clockTime = item.getClockTime();
        TextView location = helper.getView(ViewIds.clockTimeText);
        // Code 50 hides the clock-time line even when a time is present; other codes hide it only
        // when the time is null or empty. Visibility is set on every path so a reused row does not
        // keep the previous item's state.
        if (clockStatus == 50) {
            location.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(clockTime)) {
                location.setVisibility(View.GONE);
            } else {
                location.setVisibility(View.VISIBLE);
                // The label and the value are joined with a full-width colon, matching the device
                // line below.
                location.setText(getContext().getString(StringIds.clockTimeLabel) + "：" + clockTime);
            }
        }

        // Set device name
        String deviceName = item.getDeviceName();
        TextView device = helper.getView(ViewIds.deviceNameText);
        if (TextUtils.isEmpty(deviceName)) {
            device.setVisibility(View.GONE);
        } else {
            device.setVisibility(View.VISIBLE);
            device.setText(getContext().getString(StringIds.deviceLabel) + "：" + deviceName);
        }

        // Set status badge
        TextView bottomStatus = helper.getView(ViewIds.statusBadgeView);
        // The badge is always made visible, even when the status code matches no case.
        bottomStatus.setVisibility(View.VISIBLE);
        applyStyle(bottomStatus, clockStatus, alcStatus);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Codes 50 and 60 share a background. An unknown code returns 0, which setBackgroundResource
     * treats as removing the background.
     */
    public final int getBackgroundRes(int clockStatus) {
        switch (clockStatus) {
            case 10:
                return BackgroundIds.backgroundEarly;
            case 20:
                return BackgroundIds.backgroundMissed;
            case 30:
                return BackgroundIds.backgroundOther;
            case 40:
                return BackgroundIds.backgroundLate;
            case 50:
            case 60:
                return BackgroundIds.backgroundNormal;
            default:
                return 0;
        }
    }

    /**
     * Returns 0 for an unknown code; applyStyle then leaves the badge's existing text unchanged.
     */
    public final int getStatusTextRes(int clockStatus) {
        switch (clockStatus) {
            case 10:
                return StringIds.statusText10;
            case 20:
                return StringIds.statusText20;
            case 30:
                return StringIds.statusText30;
            case 40:
                return StringIds.statusText40;
            case 50:
                return StringIds.statusText50;
            case 60:
                return StringIds.statusText60;
            default:
                return 0;
        }
    }

    /**
     * A null item or a type other than 10 or 20 yields an empty label, so the heading still
     * renders.
     */
    public final String getTypeLabel(C5PunchResultBean item) {
        if (item == null) return "";
        int type = item.getType();
        String typeLabel = "";
        switch (type) {
            case 10:
                typeLabel = getContext().getString(StringIds.labelType10);
                break;
            case 20:
                typeLabel = getContext().getString(StringIds.labelType20);
                break;
        }
        return typeLabel;
    }

    public final void applyStyle(TextView tv, int clockStatus, int alcStatus) {
        int textRes = getStatusTextRes(clockStatus);
        int color = getTextColor(clockStatus);
        int bgRes = getBackgroundRes(clockStatus);

        // Only the text is guarded. For an unknown code, the color and background are still reset
        // to 0 while the old text stays.
        if (textRes != 0) {
            tv.setText(getContext().getString(textRes));
        }
        tv.setTextColor(color);
        tv.setBackgroundResource(bgRes);
    }

    /**
     * Colors are full-alpha ARGB ints; the default 0 is fully transparent, so an unknown code
     * makes the badge text invisible.
     */
    public final int getTextColor(int clockStatus) {
        switch (clockStatus) {
            case 10: return 0xFFFFB036;
            case 20: return 0xFFF05B76;
            case 30: return 0xFF50AC94;
            case 40: return 0xFF6D72F1;
            case 50: return 0xFF1884F0;
            case 60: return 0xFF1884F0;
            default: return 0;
        }
    }
}
