/*
 * Checks ShareService's text share and its share panel through the listener calls they make. Setup
 * starts Maia, gets the service from RouteProvider and registers both app ids before any share.
 * listener() records every OnShareListener call as a string in events, so each test compares the
 * exact order of calls. The effects are read from the started intent, the clipboard and the
 * ShareModel the panel fills in.
 */
package com.calsalia.app.maia.idm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.ShareService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.OnShareListener;
import com.calsalia.app.maia.base.entity.ShareModel;
import com.calsalia.app.maia.share.ui.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Share to WeCom / WeChat and the share panel, through ShareService. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTest {
    /**
     * Shared by every listener the test creates; cleared between two shares so each list holds
     * only one share's calls.
     */
    private final List<String> events = new ArrayList<>();
    private ShareService share;
    private Application app;

    @Before
    public void setUp() {
        app = IdmTestSupport.appContext();
        IdmTestSupport.startMaia(app);
        share = RouteProvider.getInstance().getService(ShareService.class);
        share.registerWxApp(app, "wx-app-id");
        share.registerWWApp(app, "ww-corp", "ww-schema", "ww-agent");
    }

    @Test
    public void shareTextToWeComAndWeChat() {
        // A PackageInfo with only a package name lets the package manager report this package as
        // installed; the test installs no other.
        PackageInfo weCom = new PackageInfo();
        weCom.packageName = "com.tencent.wework";
        shadowOf(app.getPackageManager()).installPackage(weCom);

        // With -1 as the last number, the test expects start to report platform 2 and share type
        // 0, then success.
        share.shareText("通知", "明天停水", 2, -1, listener());
        assertEquals(Arrays.asList("start 2/0", "success"), events);
        // The share leaves as an intent started from the application, carrying the text and the
        // registered corp id.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.wework", sent.getPackage());
        assertEquals("明天停水", sent.getStringExtra("text"));
        assertEquals("ww-corp", sent.getStringExtra("appId"));

        events.clear();
        // Platform 1 has no installed package here, so the expected calls stop at notInstalled
        // after start.
        share.shareText("通知", "明天停水", 1, 1, listener());
        assertEquals(Arrays.asList("start 1/0", "notInstalled"), events);
    }

    @Test
    public void panelCopiesLink() {
        // A FragmentActivity is needed because the panel is a dialog fragment looked up through
        // its support fragment manager.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareModel model = new ShareModel();
        model.title = "活动";
        model.url = "https://example.org/a";
        model.channels = Arrays.asList(1, 2, 4);
        share.showShare(activity, model, listener());
        // Idling the main looper lets the fragment transaction run so the dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialog dialog = (ShareDialog) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog.getDialog().isShowing());

        // Clicking item 2 must put the url on the clipboard, and the listener must see start
        // before click.
        dialog.onClick(2);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/a", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Arrays.asList("start 4/5", "click 3/4"), events);
    }

    @Test
    public void panelWithoutAThumbnailUrlSharesTheAppIcon() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareModel model = new ShareModel();
        model.title = "活动";
        model.channels = Arrays.asList(1, 2);
        share.showShare(activity, model, listener());
        shadowOf(Looper.getMainLooper()).idle();

        // No thumbnail url is set, yet the shown panel is expected to have filled model.thumb.
        assertNotNull(model.thumb);
    }

    private OnShareListener listener() {
        return new OnShareListener() {
            public void start(int platform, int shareType) { events.add("start " + platform + "/" + shareType); }
            public void success() { events.add("success"); }
            // Only the error code is kept, so a failure's message never changes the comparisons.
            public void fail(String errorCode, String errorMsg) { events.add("fail " + errorCode); }
            public void cancel() { events.add("cancel"); }
            public void notInstalled() { events.add("notInstalled"); }
            public void click(int platform, int shareType) { events.add("click " + platform + "/" + shareType); }
        };
    }
}
