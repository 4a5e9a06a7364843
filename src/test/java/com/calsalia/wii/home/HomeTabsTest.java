package com.calsalia.wii.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.ui.app.AppsFragment;
import com.calsalia.wii.home.ui.home.MainActivity;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.home.ui.space.SpaceFragment;
import com.calsalia.wii.home.ui.space.bean.SpaceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.AppTestSupport;
import app.plugin.core.ServiceLocator;
import app.res3.IdRes;
import backend.AppBackend;

/**
 * The home page (J7) builds its bottom tabs from the tabs reply, and the apps tab (J11) lists the
 * workbench reply's groups; the space tab (J12) shows the project's rooms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class HomeTabsTest {

    private static final String APPS = "{\"link\":\"xiaodangjia://tabs/apps\",\"itemName\":\"appApps\",\"itemValue\":\"应用\"}";

    @Test
    public void homeBuildsOneTabPerKnownLink() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        backend.store().clear("tabs");
        backend.store().seed("{\"tabs\":[" + APPS + ","
                + "{\"link\":\"xiaodangjia://unknown\",\"itemValue\":\"x\"},"
                + "{\"link\":\"xiaodangjia://tabs/spaceStatus\",\"itemName\":\"appSpace\",\"itemValue\":\"空间\"}]}");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.await(() -> home.fragments != null);

        assertEquals(2, home.bottomNavigationView.getChildCount());
        assertEquals("应用", ((TextView) home.bottomNavigationView.getChildAt(0).findViewById(IdRes.tv_index)).getText().toString());
        assertTrue(home.fragments.get(0) instanceof AppsFragment);
        assertTrue(home.fragments.get(1) instanceof SpaceFragment);
        assertTrue(home.fragments.get(0).isAdded());
    }

    @Test
    public void appsTabListsWorkbenchGroups() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        backend.store().clear("tabs");
        backend.store().clear("workbenchApps");
        backend.store().seed("{\"tabs\":[" + APPS + "],\"workbenchApps\":["
                + "{\"title\":\"常用\",\"list\":[{\"itemName\":\"appCJGD\",\"itemValue\":\"工单\",\"link\":\"xiaodangjia://flutter/x\"}]},"
                + "{\"title\":\"空组\",\"list\":[]}]}");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.await(() -> home.fragments != null && ((AppsFragment) home.fragments.get(0)).appsList != null);

        AppsFragment apps = (AppsFragment) home.fragments.get(0);
        RecyclerView list = apps.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("常用", apps.appsList.get(0).getTitle());
        assertEquals("工单", apps.appsList.get(0).getList().get(0).getItemValue());
    }

    @Test
    public void spaceTabShowsRoomsOfTheProject() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        for (String c : new String[] {"tabs", "spaceConfig", "spaces"}) {
            backend.store().clear(c);
        }
        backend.store().seed("{\"tabs\":[{\"link\":\"xiaodangjia://tabs/spaceStatus\",\"itemValue\":\"空间\"}],"
                + "\"spaceConfig\":[{\"specialtyId\":\"S1\",\"isAllowDetail\":true,"
                + "\"fttSpaceTreeItemDtos\":[{\"id\":\"B1\",\"name\":\"1栋\"}]}],"
                + "\"spaces\":[{\"fttSpaceGroupDtos\":[{\"id\":\"G1\",\"name\":\"1单元\",\"fttSpaceDtos\":"
                + "[{\"spL1Id\":\"P1\",\"name\":\"101\",\"displayTags\":[]}]}],"
                + "\"fttSpaceAggDto\":{\"specialtyMainItems\":[{\"displayName\":\"空置\",\"count\":\"3\"}],\"displayTagItems\":[]}}]}");
        ServiceLocator.getInstance().getShellService().initShell(CoreApplication.getInstance());
        SpaceInfoBean project = new SpaceInfoBean();
        project.setSpaceId("P1");
        project.setName("一号项目");
        ServiceLocator.getInstance().getUserService().setSpaceInfo(project);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.await(() -> home.fragments != null
                && !((SpaceFragment) home.fragments.get(0)).spaceGroups.isEmpty());

        SpaceFragment space = (SpaceFragment) home.fragments.get(0);
        assertEquals("一号项目", space.tvTitle.getText().toString());
        assertEquals("1单元", ((SpaceBean.SpaceItemBean) space.spaceGroups.get(0)).name);
        assertEquals("3间", space.firstTipCount.getText().toString());
    }
}
