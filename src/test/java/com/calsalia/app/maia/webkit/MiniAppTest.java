/*
 * Tests mini-app pieces one at a time: launching through the service into a task-slot activity,
 * handing the launch lifecycle to the QuickJS logic layer, loading a cached package with no
 * app.json, closing the more-options dialog on recreation, and reading app.json. Tests that need
 * the running kit call WebkitTestSupport.start first. The QuickJS and app.json tests build their
 * objects directly, without a started kit. Background work is driven by idling the main looper
 * until a result shows or a time limit passes.
 */
package com.calsalia.app.maia.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.util.GsonUtils;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfUpdate;
import com.calsalia.app.maia.webkit.mini.MiniAppManager;
import com.calsalia.app.maia.webkit.mini.dialog.MiniAppMoreOptionsDialogFragment;
import com.calsalia.app.maia.webkit.mini.dialog.MiniAppMoreOptionsModel;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigModel;
import com.calsalia.app.maia.webkit.mini.model.MiniAppJsonModel;
import com.calsalia.app.maia.webkit.mini.quickjs.MiniAppQuickJS;
import com.calsalia.app.maia.webkit.mini.quickjs.MiniAppQuickJSFactor;
import com.calsalia.app.maia.webkit.mini.type.MiniAppArgument;
import com.calsalia.app.maia.webkit.mini.type.MiniAppLifeCycle;
import com.calsalia.app.maia.webkit.type.MiniAppType;
import com.calsalia.app.maia.webkit.util.QuickJSUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniAppTest {

    @Test
    public void miniAppUrlLaunchesInANewTaskSlot() {
        JsBridgeService service = WebkitTestSupport.start();
        // The service must already recognise the .miniapp host form before the page is opened.
        assertTrue(service.isMiniApp("maia://demoapp.miniapp?path=pages/index"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", "maia://demoapp.miniapp?path=pages/index");

        service.openPageAsMiniApp(host, bundle);

        // Polls the main looper for up to ten seconds for the launched intent without starting it;
        // if nothing is launched, started stays null and the next line fails with a
        // NullPointerException.
        Intent started = null;
        long end = System.currentTimeMillis() + 10000;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(host).getNextStartedActivity();
        }
        String slot = started.getComponent().getClassName();
        // The launched class must be one of the slots MiniAppActivity01 to MiniAppActivity07.
        assertTrue(slot, slot.matches(".*\\.MiniAppActivity0[1-7]"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void logicLayerGetsTheLaunchLifecycle() {
        // The factory hands out the logic layer by type and app id; the same key is used again
        // below to read the result.
        MiniAppQuickJS quickJS = MiniAppQuickJSFactor.get(MiniAppType.NEW_TASK, "demoapp");
        // onLaunch parses its argument as JSON and stores its path field, so the assertion shows
        // the lifecycle argument reaches the script as a JSON string.
        quickJS.init("var app = {events: {onLaunch: function (a) { app.launch = JSON.parse(a).path; }}};");
        MiniAppArgument argument = new MiniAppArgument();
        argument.path = "pages/index";
        argument.query = new HashMap<>();

        quickJS.bindMiniAppLifeCycle(MiniAppLifeCycle.LAUNCH, argument);

        assertEquals("pages/index", QuickJSUtils.evaluateStringJsScript(quickJS.getJSContext(), "demoapp", "app.launch"));
    }

    @Test
    public void cachedPackageWithoutAppJsonEndsItsLoad() throws Exception {
        WebkitTestSupport.start();
        // Lays out a cached package under the offline directory for emptyapp, in folder 0/dist,
        // with an app.js and deliberately no app.json.
        File dist = new File(DirectoryTypeOfUpdate.OFFLINE.getAbsolutePath("emptyapp"), "0/dist");
        dist.mkdirs();
        Files.write(new File(dist, "app.js").toPath(), "var app = {};".getBytes(StandardCharsets.UTF_8));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> ends = new ArrayList<>();

        // The callback records each outcome as a string, so the test can check both which path ran
        // and that it ran only once.
        MiniAppManager.getInstance().startLoad(host, "emptyapp", "E", null, null, 1, new MiniAppManager.LoadCallback() {
            @Override public void onStart() { }
            @Override public void onSuccess(MiniAppConfigModel config, String js, boolean cache) { ends.add("valid " + config.isValidAppJson()); }
            @Override public void onFailed(int code, int status, String message, boolean download) { ends.add("failed " + code); }
        });
        // Up to 200 rounds of 25 ms, five seconds in all: the sleep lets the background load
        // finish, and idling then runs callbacks it posted to the main thread.
        for (int i = 0; i < 200 && ends.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one outcome is expected: onSuccess with an invalid app.json, not onFailed and
        // not a second callback.
        assertEquals(Collections.singletonList("valid false"), ends);
    }

    @Test
    public void moreOptionsDialogClosesWhenItsActivityIsRecreated() {
        WebkitTestSupport.start();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        MiniAppMoreOptionsModel model = new MiniAppMoreOptionsModel();
        model.setMiniAppName("Demo");
        MiniAppMoreOptionsDialogFragment.show(controller.get().getSupportFragmentManager(), model, null);
        // Idling lets the fragment transaction that shows the dialog commit before the activity is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // After recreation, no fragment of the dialog's type may be left in the new activity's
        // fragment manager.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof MiniAppMoreOptionsDialogFragment));
    }

    @Test
    public void appJsonWithATabBarButNoTabListGivesItsEntryPage() {
        // The tabBar has only a color and no tab list, so the entry page must come from the pages
        // array, here pages/index.
        MiniAppJsonModel appJson = GsonUtils.fromJson("{\"pages\":[\"pages/index\"],\"tabBar\":{\"color\":\"#333333\"}}", MiniAppJsonModel.class);

        assertEquals("pages/index", appJson.getTabEntryPagePath());
    }
}
