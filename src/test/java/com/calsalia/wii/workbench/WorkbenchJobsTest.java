package com.calsalia.wii.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.workbench.activity.AnnouncementDetailActivity;
import com.calsalia.wii.workbench.bean.C5PunchResultBean;
import com.calsalia.wii.workbench.fragment.AnnouncementFragment;
import com.calsalia.wii.workbench.fragment.TodoFragment;
import com.calsalia.wii.workbench.fragment.WorkbenchFragment;
import com.calsalia.wii.workbench.utils.ExpandLinearLayoutManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import app.AppTestSupport;
import app.workbench.adapter.PunchAdapter;
import app.workbench.res.ViewIds;
import backend.AppBackend;

/**
 * The workbench tab builds its sub-tabs from the index reply; the announcement list
 * shows the notices, and the detail shows one and keeps its read mark.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchJobsTest {

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }


    @Test
    public void workbenchTabBuildsSubTabsFromIndex() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        backend.store().clear("workbenchIndex");
        // The launcher icon's bytes are kept as an uploaded file, and the returned URL points the
        // banner's picture request at the local backend.
        String picture = backend.addFile("banner.png", "image/png", Files.readAllBytes(Paths.get("src/main/res/mipmap-xxhdpi/ic_launcher_round.png")));
        backend.store().seed("{\"workbenchIndex\":[{\"workBenchDto\":{\"pendingExecutePermission\":true,"
                + "\"noticePermission\":true},\"rotationPictureDtos\":[{\"picUrl\":\"" + picture + "\"}]}]}");

        WorkbenchFragment fragment = (WorkbenchFragment) ARouter.getInstance().build("/workbench/workbenchFragment").navigation();
        FragmentActivity activity = host(fragment);
        // A pager adapter shows the index reply has arrived and the sub-tabs have been built.
        AppTestSupport.await(() -> fragment.mViewPager.getAdapter() != null);
        // The banner draws its picture.
        AppTestSupport.layOut(activity);
        ImageView banner = fragment.getView().findViewById(ViewIds.bannerImageView);
        // The picture arrives after layout and asynchronously, so the drawable is awaited.
        AppTestSupport.await(() -> banner.getDrawable() != null);
        assertNotNull(banner.getDrawable());

        assertEquals(2, fragment.mViewPager.getAdapter().getCount());
        assertNotNull(fragment.todoFragment);
        assertNotNull(fragment.announcementFragment);
    }

    @Test
    public void announcementListAndDetailKeepReadMark() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        backend.store().clear("notices");
        // Only notice 7 has isRead 0 and content; the other two carry only id and title.
        backend.store().seed("{\"notices\":[{\"id\":7,\"title\":\"停水通知\",\"isRead\":0,\"detailDisplayType\":1,"
                + "\"noticeTypeName\":\"通知\",\"content\":\"<p>明天停水</p>\"},{\"id\":8,\"title\":\"停电通知\"},{\"id\":9,\"title\":\"消杀通知\"}]}");

        AnnouncementFragment list = AnnouncementFragment.newInstance();
        FragmentActivity activity = host(list);
        // Waiting for exactly three items makes sure all notices have arrived before their order
        // is checked.
        AppTestSupport.await(() -> list.adapter != null && list.adapter.getData().size() == 3);
        assertEquals("停水通知", list.adapter.getItem(0).getTitle());
        AppTestSupport.layOut(activity);
        ScheduleAndClockInTest.assertEachDrawn(list.recyclerView);

        // The item opens the detail route (through IRouterService, whose provider table is not in the build yet).
        ARouter.getInstance().build("/backlog/announcementDetail").withString("id", "7").greenChannel().navigation(activity);
        // The intent is read without waiting, right after navigation.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnnouncementDetailActivity.class.getName(), opened.getComponent().getClassName());

        AnnouncementDetailActivity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class, opened).setup().get();
        AppTestSupport.await(() -> "停水通知".contentEquals(detail.tvAnnouncementTitle.getText()));
        assertEquals("停水通知", detail.tvAnnouncementTitle.getText().toString());
        assertEquals("返回", ((TextView) detail.findViewById(ViewIds.back)).getText().toString());
        // Opening the detail changed notice 7's isRead at the backend from 0 to 1.
        assertEquals(1, ((JsonObject) backend.store().all("notices").get(0)).get("isRead").getAsInt());
    }

    @Test
    public void todoListShowsOpenBacklogs() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        backend.store().clear("backlogs");
        // Three backlogs have status 0 and one has status 1; ids 3, 5 and 6 are the open ones.
        backend.store().seed("{\"backlogs\":[{\"id\":3,\"type\":1,\"status\":0,\"title\":\"巡检待办\",\"detailDisplayType\":1},"
                + "{\"id\":5,\"type\":1,\"status\":0,\"title\":\"报修待办\"},{\"id\":6,\"type\":1,\"status\":0,\"title\":\"保洁待办\"},"
                + "{\"id\":4,\"type\":1,\"status\":1,\"title\":\"已办\"}]}");

        TodoFragment todo = TodoFragment.newInstance();
        FragmentActivity activity = host(todo);
        AppTestSupport.await(() -> todo.adapter != null && !todo.adapter.getData().isEmpty());

        // Three items rather than four: the status 1 backlog is left out, and id 3 stays first.
        assertEquals(3, todo.adapter.getData().size());
        assertEquals(3, todo.adapter.getData().get(0).getId());
        AppTestSupport.layOut(activity);
        ScheduleAndClockInTest.assertEachDrawn(todo.recyclerView);
    }

    /** A list laid out by ExpandLinearLayoutManager in a frame of fixed size takes that size. */
    @Test
    public void expandListInFixedFrameTakesItsSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new ExpandLinearLayoutManager(activity));
        PunchAdapter adapter = new PunchAdapter();
        // A single empty punch bean gives the list one item to lay out.
        adapter.setList(Collections.singletonList(new C5PunchResultBean()));
        list.setAdapter(adapter);
        // EXACTLY 300 is used for both width and height, so the list must report that height
        // rather than one derived from its content.
        int fixed = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        list.measure(fixed, fixed);
        assertEquals(300, list.getMeasuredHeight());
    }
}
