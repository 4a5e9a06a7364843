/*
 * Exercises the open-door screen against the local door cloud, each test first preparing the cloud
 * and a user signed in to project P1. Two tests click the open button with a door device
 * installed, one granted and one refused, and wait for the result panel to become visible before
 * reading its texts. One test follows the screen's permission route to the permission list. One
 * changes the current project after the screen is up and checks that the project label follows it.
 */
package com.calsalia.wii.door;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.door.bluetooth.OpenDoorActivity;
import com.calsalia.wii.door.permission.UserDoorPermissionActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.UserManager;
import standin.doorcloud.DoorCloudServer;

@RunWith(RobolectricTestRunner.class)
public class OpenDoorActivityTest {

    @Test
    public void openDoorShowsAndRecordsTheResult() throws Exception {
        DoorCloudServer cloud = DoorTestSupport.setUp();
        DoorTestSupport.signIn(7, "P1", "一期");
        // This test's open record lands at this index, however many records the cloud held before.
        int before = cloud.getOpenRecords().size();
        DoorDeviceStandIn.install(RuntimeEnvironment.getApplication(), "QDC_0003", "AA:BB:CC:DD:EE:03");
        OpenDoorActivity activity = Robolectric.buildActivity(OpenDoorActivity.class).setup().get();

        activity.findViewById(lib.app.module.door.ViewIds.open_door_view).performClick();
        // The record arrives from the network while the panel is set on the main looper, so
        // waiting on the record alone could read the panel before it is shown.
        DoorTestSupport.waitFor(() -> cloud.getOpenRecords().size() > before && activity.rlOpenDoorResult.getVisibility() == View.VISIBLE);

        assertEquals("开门成功", activity.tvOpenResult.getText().toString());
        assertEquals("当前项目：一期", activity.tvOpenResultProject.getText().toString());
        JsonObject record = cloud.getOpenRecords().get(before);
        assertEquals("QDC_0003", record.get("mac").getAsString());
        assertEquals("请通行", record.get("result_msg").getAsString());
    }

    @Test
    public void refusedOpenShowsTheMessageAndCode() throws Exception {
        DoorTestSupport.setUp();
        DoorTestSupport.signIn(7, "P1", "一期");
        // Setting granted to false on the installed device makes the open fail, and the tip then
        // carries code 100 as asserted below.
        DoorDeviceStandIn.install(RuntimeEnvironment.getApplication(), "QDC_0004", "AA:BB:CC:DD:EE:04").granted = false;
        OpenDoorActivity activity = Robolectric.buildActivity(OpenDoorActivity.class).setup().get();

        activity.findViewById(lib.app.module.door.ViewIds.open_door_view).performClick();
        // No record count is awaited here, only the visible result panel.
        DoorTestSupport.waitFor(() -> activity.rlOpenDoorResult.getVisibility() == View.VISIBLE);

        assertEquals("开门失败", activity.tvOpenResult.getText().toString());
        assertEquals("开门失败[100]", activity.tvTip.getText().toString());
    }

    @Test
    public void myPermissionListsTheProjectsDoors() throws Exception {
        DoorCloudServer cloud = DoorTestSupport.setUp();
        DoorTestSupport.signIn(7, "P1", "一期");
        // Two doors for user 7, only the first in project P1, so the list for P1 should hold just
        // that one, matched by its position text.
        cloud.addDoor("7", "AA:BB:CC:DD:EE:05", "东门", "P1", "1号楼东门");
        cloud.addDoor("7", "AA:BB:CC:DD:EE:06", "北门", "P2", "二期北门");
        OpenDoorActivity opener = Robolectric.buildActivity(OpenDoorActivity.class).setup().get();

        // The route and extras of the screen's "my permission" (ARouter keeps the first test's
        // application as its own context, so the screen is the context here).
        ARouter.getInstance().build("/door/userDoorPermission").withString("projectId", opener.viewModel.projectId)
                .withString("projectName", opener.spaceInfo.getName()).navigation(opener);
        // The route's intent is started from the opener, so it is taken from the opener's shadow
        // and used to build the permission activity with its extras.
        DoorTestSupport.waitFor(() -> shadowOf(opener).peekNextStartedActivity() != null);
        Intent next = shadowOf(opener).getNextStartedActivity();
        UserDoorPermissionActivity activity = Robolectric.buildActivity(UserDoorPermissionActivity.class, next).setup().get();
        // The list fills after a cloud reply, so it waits for at least one item before counting.
        DoorTestSupport.waitFor(() -> activity.adapter.getItemCount() > 0);

        assertEquals("一期", activity.tvProjectName.getText().toString());
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("1号楼东门", activity.adapter.getItem(0).getPosition());
    }

    @Test
    public void projectChosenAfterOpeningShowsTheProject() throws Exception {
        DoorTestSupport.setUp();
        DoorTestSupport.signIn(7, "P1", "一期");
        // With the space cleared the screen starts with no project, so its project label must
        // start hidden.
        UserManager.getInstance().setSpaceInfo(null);
        OpenDoorActivity activity = Robolectric.buildActivity(OpenDoorActivity.class).setup().get();
        assertEquals(View.GONE, activity.tvProject.getVisibility());

        SpaceInfoBean space = new SpaceInfoBean();
        space.setSpaceId("P2");
        space.setName("二期");
        // The asserts read the label right after this call with no looper pumping, so the update
        // has to happen within setSpaceInfo.
        UserManager.getInstance().setSpaceInfo(space);

        assertEquals(View.VISIBLE, activity.tvProject.getVisibility());
        assertEquals("当前项目：二期", activity.tvProject.getText().toString());
    }
}
