package com.calsalia.wii.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.workbench.activity.ClockInOutActivity;
import com.calsalia.wii.workbench.activity.MessageDetailActivity;
import com.calsalia.wii.workbench.fragment.ScheduleFragment;
import com.calsalia.wii.workbench.fragment.TodoFragment;
import com.calsalia.wii.workbench.fragment.WorkbenchFragment;
import com.google.gson.JsonObject;
import com.amap.api.location.AMapLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.AppTestSupport;
import app.common.util.DateUtil;
import app.user.UserManager;
import app.workbench.res.ViewIds;
import backend.AppBackend;

/**
 * The workbench's schedule tab shows the duties on the calendar and the selected day's punches; a todo
 * opens its backlog message detail; the clock-in entry opens GPS clock-in, whose punch reaches the
 * backend and the refreshed list.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAndClockInTest {

    /**
     * Today's date in DateUtil's format, used for every scheduleDate and standard punch time in
     * the seed.
     */
    private static final String TODAY = DateUtil.getCurrentDate();

    /** The workbench index with the attendance board on, today's shift in project P1, and its punch periods. */
    private static AppBackend startWithShift() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        // Every collection is cleared, punches included, so only this seed remains and the
        // clock-in test's new punch is at index 0.
        for (String c : new String[] {"workbenchIndex", "functions", "workAreas", "duties", "schedule", "punchRules", "punches"}) {
            backend.store().clear(c);
        }
        // The work area carries workDutyId 5, which the clock-in test later finds on the posted
        // punch; the schedule has two periods, 上班 with punchStatus 2 and 下班 with punchStatus 0.
        backend.store().seed("{\"workbenchIndex\":[{\"workBenchDto\":{\"noticePermission\":false},\"rotationPictureDtos\":[]}],"
                + "\"functions\":[{\"function\":\"attendanceTaskBoard\"}],"
                + "\"workAreas\":[{\"projectId\":\"P1\",\"scheduleDate\":\"" + TODAY + "\",\"majorId\":3,\"workDutyId\":5,"
                + "\"skillName\":\"保洁\",\"dutyName\":\"早班\",\"workDutyTimes\":[]}],"
                + "\"duties\":[{\"projectId\":\"P1\",\"scheduleDate\":\"" + TODAY + "\",\"dutyName\":\"早班\"}],"
                + "\"schedule\":[{\"projectId\":\"P1\",\"scheduleDate\":\"" + TODAY + "\",\"majorId\":3,\"skillName\":\"保洁\","
                + "\"dutyName\":\"早班\",\"punchDetailResultModelList\":[{\"dutyTimeAlias\":\"上班\",\"periodType\":0,"
                + "\"punchStatus\":2,\"standardPunchTime\":\"" + TODAY + " 09:00:00\"},{\"dutyTimeAlias\":\"下班\",\"periodType\":1,"
                + "\"punchStatus\":0,\"standardPunchTime\":\"" + TODAY + " 18:00:00\"}]}],"
                + "\"punchRules\":[{\"projectId\":\"P1\",\"punchRules\":[]}]}");
        SpaceInfoBean project = new SpaceInfoBean();
        project.setSpaceId("P1");
        project.setName("一期");
        // P1 becomes the current space, matching the projectId of every seeded entry.
        UserManager.getInstance().setSpaceInfo(project);
        return backend;
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static Intent nextStarted(Activity activity) throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        AppTestSupport.await(() -> started.get() != null || started.compareAndSet(null, shadowOf(activity).getNextStartedActivity()) && started.get() != null);
        return started.get();
    }


    @Test
    public void scheduleTabShowsDutiesAndTodaysPunches() throws Exception {
        startWithShift();
        // The fragment comes from its ARouter path rather than a constructor.
        WorkbenchFragment workbench = (WorkbenchFragment) ARouter.getInstance().build("/workbench/workbenchFragment").navigation();
        FragmentActivity activity = host(workbench);
        // Rows arrive after asynchronous loads; more than two items means the shift rows have
        // joined the work area title and today's area.
        AppTestSupport.await(() -> workbench.scheduleFragment != null && workbench.scheduleFragment.adapter != null
                && workbench.scheduleFragment.adapter.getData().size() > 2);

        ScheduleFragment schedule = workbench.scheduleFragment;
        // The calendar opens in week mode and marks the day of the duty.
        assertTrue(schedule.tvMonth.getText().toString().contains(" 至 "));
        assertEquals("早班", schedule.viewModel.getDutiesLiveData().getValue().get(0).getDutyName());
        // Work area title, today's area, then the shift header and its two periods, each drawn.
        assertEquals(5, schedule.adapter.getData().size());
        assertEquals("保洁-早班", schedule.adapter.getData().get(2).getKeyword());
        assertEquals("上班", schedule.adapter.getData().get(3).getPunchResult().getDutyTimeAlias());
        AppTestSupport.layOut(activity);
        // Layout is forced first, since the check compares item bottoms with the calendar body's
        // height.
        assertEachDrawn(schedule.rvCalendarBody);
    }

    @Test
    public void todoOpensBacklogMessageDetail() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        backend.store().clear("backlogs");
        // The detail screen should show this messageContent and title; detailDisplayType 3 is the
        // value the detail opened below receives.
        backend.store().seed("{\"backlogs\":[{\"id\":8,\"type\":1,\"status\":0,\"title\":\"设备报修\",\"detailDisplayType\":3,"
                + "\"showTime\":\"10:00\",\"messageContent\":\"3号楼电梯故障\"}]}");
        TodoFragment todo = TodoFragment.newInstance();
        FragmentActivity activity = host(todo);
        AppTestSupport.await(() -> todo.adapter != null && !todo.adapter.getData().isEmpty());

        // The item's detail is opened by position 0 instead of by clicking a row.
        todo.openItemDetail(0);
        Intent opened = nextStarted(activity);
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, opened).setup().get();
        // Content loads after launch, so the test waits for it before checking the title and back
        // text.
        AppTestSupport.await(() -> "3号楼电梯故障".contentEquals(detail.tvMessgaeContent.getText()));
        assertEquals("设备报修", detail.tvMessageTitle.getText().toString());
        assertEquals("返回", ((TextView) detail.findViewById(ViewIds.titleBack)).getText().toString());
        assertEquals(View.VISIBLE, detail.textContainer.getVisibility());
    }

    @Test
    public void clockInFromWorkbenchPunchesAndReloads() throws Exception {
        AppBackend backend = startWithShift();
        // Location, storage and phone-state permissions are granted up front, so the clock-in flow
        // finds them already held.
        shadowOf(CoreApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        WorkbenchFragment workbench = (WorkbenchFragment) ARouter.getInstance().build("/workbench/workbenchFragment").navigation();
        FragmentActivity activity = host(workbench);
        // Waits until workAreas is loaded before clicking the clock-in entry.
        AppTestSupport.await(() -> workbench.viewModel.workAreas != null);

        workbench.getView().findViewById(ViewIds.clockInEntry).performClick();
        Intent opened = nextStarted(activity);
        ClockInOutActivity clockIn = Robolectric.buildActivity(ClockInOutActivity.class, opened).setup().get();
        // The pending punch comes from the seeded schedule; with this seed it is the 上班 period.
        AppTestSupport.await(() -> clockIn.firstPendingPunch != null);
        assertEquals("上班", clockIn.firstPendingPunch.getDutyTimeAlias());

        // Error code 0 with coordinates and an address; the address is what the posted punch
        // records as locationName.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(31.2);
        fix.setLongitude(121.4);
        fix.setAddress("一期东门");
        // The activity is activated with a no-op listener and then given the fix directly through
        // onLocationChanged, with no location service running.
        clockIn.activate(location -> { });
        clockIn.onLocationChanged(fix);
        clockIn.findViewById(ViewIds.btnClockInOut).performClick();
        // The wait ends when firstPendingPunch is cleared after the click, before the backend
        // record and reloaded list are read.
        AppTestSupport.await(() -> clockIn.firstPendingPunch == null);

        JsonObject punch = (JsonObject) backend.store().all("punches").get(0);
        assertEquals("一期东门", punch.get("locationName").getAsString());
        assertEquals(5, punch.get("workDutyId").getAsInt());
        // The reloaded first period now has punchStatus 1, where the seed had 2.
        assertEquals(1, clockIn.viewModel.multiPunchResults.get(0).getPunchDetailResultModelList().get(0).getPunchStatus());
        // The shift's group and its two periods are drawn.
        AppTestSupport.layOut(clockIn);
        // findViewById on the outer list returns the first nested period list.
        RecyclerView periods = clockIn.recyclerView.findViewById(ViewIds.periodListView);
        assertEquals(2, periods.getAdapter().getItemCount());
        assertEachDrawn(periods);
    }

    /** Each item of the list is a laid-out child whose bottom lies within the list's visible height. */
    static void assertEachDrawn(RecyclerView list) {
        // A null holder means the item was never laid out; either a null or an overflowing bottom
        // fails with the item's index.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertTrue("item " + i, row != null && row.itemView.getBottom() <= list.getHeight());
        }
    }
}
