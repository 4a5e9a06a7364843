/*
 * Opens the home page over a seeded tabs reply and checks what it builds. One test mixes the apps
 * tab, a link no tab knows and a space link with a query, and expects two tabs with the matching
 * fragments. One seeds two workbench groups, one of them empty, and lays the page out to count
 * drawn rows. One clicks the query-link tab and checks that it becomes selected.
 */
package com.calsalia.wii.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.ui.app.AppsFragment;
import com.calsalia.wii.home.ui.home.MainActivity;
import com.calsalia.wii.home.ui.space.SpaceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppTestSupport;
import app.res3.IdRes;
import backend.AppBackend;

/**
 * The home page builds its bottom tabs from the tabs reply, and the apps tab lists the
 * workbench reply's groups.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * The apps tab entry used by every test; it is first in each seeded list, so it is tab 0.
     */
    private static final String APPS = "{\"link\":\"xiaodangjia://tabs/apps\",\"itemName\":\"appApps\",\"itemValue\":\"应用\"}";


    @Test
    public void homeBuildsOneTabPerKnownLink() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        backend.store().clear("tabs");
        // The unknown link is dropped, and the space link still maps to its tab despite the query,
        // so three entries yield two tabs.
        backend.store().seed("{\"tabs\":[" + APPS + ","
                + "{\"link\":\"xiaodangjia://unknown\",\"itemValue\":\"x\"},"
                + "{\"link\":\"xiaodangjia://tabs/spaceStatus?from=push\",\"itemName\":\"appSpace\",\"itemValue\":\"空间\"}]}");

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
        // The workbench reply comes separately, so it waits for appsList as well as for the tabs.
        AppTestSupport.await(() -> home.fragments != null && ((AppsFragment) home.fragments.get(0)).appsList != null);

        AppsFragment apps = (AppsFragment) home.fragments.get(0);
        RecyclerView list = apps.recyclerView;
        // The empty group still counts as an adapter item, giving 2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("常用", apps.appsList.get(0).getTitle());
        // Both groups are drawn, and the first group's app with its name.
        AppTestSupport.layOut(home);
        // Child views exist only after layout; both groups get a row even though the second is
        // empty.
        assertEquals(2, list.getChildCount());
        RecyclerView items = list.getChildAt(0).findViewById(IdRes.rv_bench_items);
        // The first group's inner list holds its single app.
        assertEquals(1, items.getChildCount());
        assertEquals("工单", ((TextView) items.getChildAt(0).findViewById(IdRes.tv_item_name)).getText().toString());
    }

    @Test
    public void tabWithQueryLinkIsSelectedOnClick() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        backend.store().clear("tabs");
        backend.store().seed("{\"tabs\":[" + APPS + ","
                + "{\"link\":\"xiaodangjia://tabs/spaceStatus?from=push\",\"itemName\":\"appSpace\",\"itemValue\":\"空间\"}]}");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.await(() -> home.fragments != null);
        View spaceTab = home.bottomNavigationView.getChildAt(1);
        // The tab's link carries a query, and the click must still select it.
        spaceTab.performClick();

        assertTrue(spaceTab.isSelected());
    }
}
