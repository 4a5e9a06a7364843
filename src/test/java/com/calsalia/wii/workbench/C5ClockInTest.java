/*
 * Seeds one schedule entry for today with two punch periods, grants location permissions, then
 * builds C5ClockInOutActivity directly from an intent carrying ClockInOutParams. It waits for both
 * the clock text and the group row, then checks the row title, the first period's name and the
 * shift text. After forcing layout, it checks that both periods fit in the nested list, using the
 * helper shared with ScheduleAndClockInTest.
 */
package com.calsalia.wii.workbench;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.workbench.activity.C5ClockInOutActivity;
import com.calsalia.wii.workbench.bean.ClockInOutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.AppTestSupport;
import app.common.util.DateUtil;
import app.workbench.adapter.PunchAdapter;
import app.workbench.res.ViewIds;
import backend.AppBackend;

/**
 * The C5 clock-in variant, which nothing in the program starts, opened directly as the manifest allows:
 * its clock ticks and it lists today's punch groups from the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class C5ClockInTest {

    @Test
    public void launchedDirectlyShowsTodaysPunchGroups() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        // Clearing first keeps schedule entries seeded by an earlier test from adding rows.
        backend.store().clear("schedule");
        // scheduleDate is today's date from DateUtil, and projectId P1 and majorId 3 match the
        // params below; the two periods differ in type (10 and 20) and clock time.
        backend.store().seed("{\"schedule\":[{\"projectId\":\"P1\",\"scheduleDate\":\"" + DateUtil.getCurrentDate() + "\","
                + "\"majorId\":3,\"groupName\":\"A组\",\"shiftName\":\"早班\",\"periodList\":[{\"name\":\"张三\","
                + "\"type\":10,\"status\":10,\"clockStatus\":10,\"clockTime\":\"09:00\"},{\"name\":\"张三\",\"type\":20,"
                + "\"status\":10,\"clockStatus\":10,\"clockTime\":\"18:00\"}]}]}");
        // Granted before the activity is built, so its setup already finds location allowed.
        shadowOf(CoreApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ClockInOutParams params = new ClockInOutParams();
        params.setProjectId("P1");
        params.setMajorId(3);
        params.setShiftInfo("早班 09:00-18:00");
        Intent intent = new Intent(CoreApplication.getInstance(), C5ClockInOutActivity.class)
                .putExtra("clock_in_out_params", params);

        C5ClockInOutActivity clockIn = Robolectric.buildActivity(C5ClockInOutActivity.class, intent).setup().get();
        RecyclerView list = clockIn.recyclerView;
        // The non-empty clock text shows the clock has ticked, and a holder at position 1 shows
        // the backend reply has been bound, so the test waits on both.
        AppTestSupport.await(() -> clockIn.tvCurTime.length() > 0 && list.findViewHolderForAdapterPosition(1) != null);

        // The header, then the group's row with its periods.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // Position 0 is the header; the group row's title joins groupName and shiftName with a
        // hyphen.
        assertEquals("A组-早班", ((TextView) row.findViewById(ViewIds.groupNameText)).getText().toString());
        RecyclerView periods = row.findViewById(ViewIds.periodListView);
        assertEquals("张三", ((PunchAdapter) periods.getAdapter()).getItem(0).getName());
        // The address text shows the shiftInfo passed in the params.
        assertEquals("早班 09:00-18:00", clockIn.tvAddress.getText().toString());
        // Both periods are drawn.
        AppTestSupport.layOut(clockIn);
        assertEquals(2, periods.getAdapter().getItemCount());
        ScheduleAndClockInTest.assertEachDrawn(periods);
    }
}
