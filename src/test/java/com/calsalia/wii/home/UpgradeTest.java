/*
 * MainActivity is started with app config naming versionCode 90, together with a matching
 * appVersions record and one unread notice. The test waits for the upgrade dialog, which is
 * recognised by its cancel button. It checks that the announcement dialog is held back while the
 * upgrade dialog is open, then cancels it and waits for the announcement dialog.
 */
package com.calsalia.wii.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.calsalia.wii.home.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.AppTestSupport;
import app.res3.IdRes;
import app.ui.dialog.AnnouncementDialog;
import backend.AppBackend;

/**
 * The app config names a newer version, so the home start-up runs the in-app upgrade
 * check (AppUpdateManager, AppUpdater); its dialog offers the new version, and cancelling it goes on
 * to the marketing check and the announcements.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void newerVersionShowsUpgradeDialogAndCancelGoesOnToAnnouncements() throws Exception {
        AppBackend backend = HomeStartupTest.signedIn();
        HomeStartupTest.cachedProfile();
        backend.store().clear("appConfig");
        backend.store().clear("appVersions");
        // forceUpdate 0 keeps a cancel button on the upgrade dialog. The content text is what the
        // dialog shows, and notice 5 gives the announcements something to show afterwards.
        backend.store().seed("{\"appConfig\":[{\"version\":{\"androidLatestVersion\":\"9.0.0\",\"androidLatestVersionCode\":\"90\"}}],"
                + "\"appVersions\":[{\"appKey\":\"wii-maia-app-key\",\"versionCode\":90,\"versionName\":\"9.0.0\","
                + "\"forceUpdate\":0,\"content\":\"新功能\",\"downloadUrl\":\"" + backend.baseUrl() + "/files/none/app.apk\"}],"
                + "\"notices\":[{\"id\":5,\"title\":\"升级公告\",\"isRead\":0}]}");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This delivers window focus to the home page's view root after setup.
        home.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        // The check runs 3 s after the tabs load.
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(IdRes.btn_cancel) != null);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        assertEquals("新功能", ((TextView) upgrade.findViewById(IdRes.tv_update_info)).getText().toString());
        // While the upgrade dialog is open, no announcement dialog has been created yet.
        assertTrue(home.announcementDialog == null);

        // Cancelling is the step that lets the start-up flow move on to announcements.
        upgrade.findViewById(IdRes.btn_cancel).performClick();
        AppTestSupport.await(() -> home.announcementDialog != null);

        assertTrue(home.announcementDialog instanceof AnnouncementDialog && home.announcementDialog.isShowing());
    }
}
