/*
 * Tests the home page's two Flutter-hosting tabs. homeTab starts the app, may set the current
 * project, seeds a tabs reply with one tab and opens home, then pumps the main looper until the
 * tab's content fragment exists. removedBeforeHosting stops once the tab has a view and removes
 * it, so its delayed hosting finds it gone. childrenAfterNewView detaches and reattaches a tab to
 * rebuild its view. Tests read the hosted fragment's route and params, call the work-order channel
 * on the FlutterBoost engine directly, and check that removed tabs host nothing and rebuilt tabs
 * host exactly one child.
 */
package com.calsalia.wii.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calsalia.app.maia.scancode.store.ScanCodeBundleContainer;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.ui.home.MainActivity;
import com.calsalia.wii.home.ui.home.fragment.DecorationFragment;
import com.calsalia.wii.home.ui.home.fragment.WorkOrderFragment;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppTestSupport;
import app.channel.FlutterHostFragment;
import app.plugin.core.ServiceLocator;
import backend.AppBackend;
import io.flutter.plugin.common.MethodCall;

/**
 * The Flutter tabs of the home page: the work-order tab and the decoration-task tab host
 * their Flutter page with its route and arguments once the shell has started the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterTabsTest {

    /** Starts the app (its init tasks start the Flutter engine) and the home page with the one given tab. */
    private static Fragment homeTab(String tab, SpaceInfoBean project) throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        if (project != null) {
            ServiceLocator.getInstance().getUserService().setSpaceInfo(project);
        }
        // The stored tabs are cleared before seeding so the reply holds only the given tab.
        backend.store().clear("tabs");
        backend.store().seed("{\"tabs\":[" + tab + "]}");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At most 200 turns of a 20 ms sleep plus 50 ms of looper clock; fragments stays null
        // until the tabs reply is handled, and the hosted content comes later still.
        for (int i = 0; i < 200 && (home.fragments == null || hosted(home.fragments.get(0)) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return home.fragments.get(0);
    }

    /** As homeTab, but the tab is removed once its view exists, before its delayed hosting runs. */
    private static Fragment removedBeforeHosting(String tab) throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        backend.store().clear("tabs");
        backend.store().seed("{\"tabs\":[" + tab + "]}");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits only for the tab's view, not for its content, so the removal lands before the
        // delayed hosting step.
        for (int i = 0; i < 200 && (home.fragments == null || home.fragments.get(0).getView() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Fragment removed = home.fragments.get(0);
        // commitNow removes the tab at once; the 200 ms idle then lets the delayed hosting run
        // against a removed tab, which callers expect to leave contentFragment null.
        home.getSupportFragmentManager().beginTransaction().remove(removed).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return removed;
    }

    /** The tab's children once its view is made again (detached and attached, as on a back-stack return). */
    private static List<Fragment> childrenAfterNewView(Fragment tab) {
        FragmentManager manager = tab.getParentFragmentManager();
        // Detach destroys the tab's view and attach makes it again; callers expect one child
        // afterwards, not a second hosted page beside the first.
        manager.beginTransaction().detach(tab).commitNow();
        manager.beginTransaction().attach(tab).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return tab.getChildFragmentManager().getFragments();
    }

    /**
     * Any tab that is not a WorkOrderFragment is cast to DecorationFragment, so only those two
     * kinds may be passed.
     */
    private static Fragment hosted(Fragment tab) {
        return tab instanceof WorkOrderFragment ? ((WorkOrderFragment) tab).contentFragment
                : ((DecorationFragment) tab).contentFragment;
    }

    @Test
    public void workOrderTabHostsTheListAndItsChannelAnswers() throws Exception {
        SpaceInfoBean project = new SpaceInfoBean();
        project.setSpaceId("P1");
        project.setName("一号项目");
        Fragment tab = homeTab("{\"link\":\"xiaodangjia://flutter/workOrder/list\",\"itemName\":\"appWorkOrder\",\"itemValue\":\"工单\"}", project);

        FlutterHostFragment flutter = (FlutterHostFragment) hosted(tab);
        assertTrue(flutter.isAdded());
        assertEquals("xiaodangjia://flutter/workOrder/list", flutter.getRoute());
        assertEquals("P1", flutter.getParams().get("projectId"));
        // The work-order page gets hideBack as the integer 1, unlike the decoration page's boolean
        // true below.
        assertEquals(1, flutter.getParams().get("hideBack"));
        // The list page reads the offline orders over the work-order channel.
        Map<String, Object> args = new HashMap<>();
        args.put("projectId", "P1");
        args.put("workOrderType", 1);
        Object[] reply = new Object[1];
        // Dispatching as if from Dart reaches the app's handler for this channel with no Flutter
        // page shown, and the reply is caught by the callback.
        FlutterBoost.instance().getEngine().getDartExecutor().dispatchFromDart("com.calsalia.wii.in/plugin/workOrder",
                new MethodCall("getOfflineOrderList", args), r -> reply[0] = r);
        // The reply is an array of a status and a JSON list string, and an empty list is expected
        // here.
        assertArrayEquals(new Object[]{"success", "[]"}, (Object[]) reply[0]);
    }

    @Test
    public void decorationTabHostsTheTaskList() throws Exception {
        Fragment tab = homeTab("{\"link\":\"xiaodangjia://flutter/decoration/task_list\",\"itemName\":\"appDecoration\",\"itemValue\":\"装修\"}", null);

        FlutterHostFragment flutter = (FlutterHostFragment) hosted(tab);
        assertTrue(flutter.isAdded());
        assertEquals("xiaodangjia://flutter/decoration/task_list", flutter.getRoute());
        assertEquals(true, flutter.getParams().get("hideBack"));
    }

    @Test
    public void decorationTabRemovedBeforeHostingHostsNothing() throws Exception {
        assertNull(hosted(removedBeforeHosting("{\"link\":\"xiaodangjia://flutter/decoration/task_list\",\"itemName\":\"appDecoration\",\"itemValue\":\"装修\"}")));
    }

    @Test
    public void workOrderTabRemovedBeforeHostingHostsNothing() throws Exception {
        assertNull(hosted(removedBeforeHosting("{\"link\":\"xiaodangjia://flutter/workOrder/list\",\"itemName\":\"appWorkOrder\",\"itemValue\":\"工单\"}")));
    }

    @Test
    public void decorationTabWithNewViewHostsOneTaskList() throws Exception {
        Fragment tab = homeTab("{\"link\":\"xiaodangjia://flutter/decoration/task_list\",\"itemName\":\"appDecoration\",\"itemValue\":\"装修\"}", null);
        assertEquals(1, childrenAfterNewView(tab).size());
    }

    @Test
    public void workOrderTabWithNewViewHostsOneList() throws Exception {
        Fragment tab = homeTab("{\"link\":\"xiaodangjia://flutter/workOrder/list\",\"itemName\":\"appWorkOrder\",\"itemValue\":\"工单\"}", null);
        assertEquals(1, childrenAfterNewView(tab).size());
    }

    /** The work-order channel's scan call is answered when the user cancels the scanner. */
    @Test
    public void workOrderScanCancelAnswersTheCall() throws Exception {
        // The tab kind does not matter here; starting the app brings up the engine that owns the
        // work-order channel.
        homeTab("{\"link\":\"xiaodangjia://flutter/decoration/task_list\",\"itemName\":\"appDecoration\",\"itemValue\":\"装修\"}", null);
        shadowOf(CoreApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Object[] reply = new Object[1];
        FlutterBoost.instance().getEngine().getDartExecutor().dispatchFromDart("com.calsalia.wii.in/plugin/workOrder",
                new MethodCall("getScanCode", null), r -> reply[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        // No reply yet, because the call stays open while the scanner is pending.
        assertNull(reply[0]);
        // Cancelling through the callback held by ScanCodeBundleContainer is what answers the
        // call, with an error status.
        ScanCodeBundleContainer.getInstance().getCallback().onCancel();
        assertEquals("error", ((Object[]) reply[0])[0]);
    }
}
