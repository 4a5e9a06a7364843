/*
 * Runs the app update flow end to end. It seeds the backend with a newer version whose apk and MD5
 * checksum are stored there. It then gives an activity window focus, starts checkUpdate, and
 * clicks confirm in the dialog. It starts the download service by hand from the recorded intent
 * and waits for the install activity. A second test checks SharpDownModel's two durations against
 * a 1.1 second pause.
 */
package com.calsalia.app.maia.foundation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.calsalia.app.appupdater.service.AppUpdaterDownloadService;
import com.calsalia.app.appupdater.sharp.SharpDownModel;
import com.calsalia.app.maia.core.util.DigestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.updater.AppUpdater;
import app.updater.core.callback.DownloadListener2;
import backend.AppBackend;

/**
 * The update check finds a new version, the dialog offers it, the download service fetches
 * the apk, its checksum is checked and the installer is started.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    @Test
    public void checkShowsDialogDownloadsAndInstalls() throws Exception {
        AppBackend backend = MaiaTestSupport.startApp();
        Application app = MaiaTestSupport.app();
        // These bytes serve as the apk. The checksum below is the MD5 of their string form, so the
        // downloaded file must match byte for byte to pass.
        byte[] apk = "not really an apk".getBytes(StandardCharsets.UTF_8);
        // The update service (its host reaches the stand-in) has a newer version of this app, the apk kept with it.
        backend.store().seed("{\"appVersions\":[{\"appKey\":\"wii-maia-app-key\",\"versionCode\":99,"
                + "\"forceUpdate\":0,\"content\":\"fixes\",\"downloadUrl\":\""
                + backend.addFile("app.apk", "application/vnd.android.package-archive", apk) + "\","
                + "\"checksum\":\"" + DigestUtils.md5(new String(apk, StandardCharsets.UTF_8)) + "\"}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The update dialog waits for the top activity to have window focus.
        activity.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);

        AtomicReference<File> downloaded = new AtomicReference<>();
        // Downloads go to the app's files dir. The listener only records the file handed to
        // onSuccess.
        AppUpdater.getInstance().setDir(app.getFilesDir().toString())
                .setDownloadListener(new DownloadListener2() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int total, int progress) {
                    }

                    @Override
                    public void onFail(Exception e) {
                    }

                    @Override
                    public void onSuccess(File file) {
                        downloaded.set(file);
                    }
                })
                .checkUpdate();
        // Polls until a dialog exists and is showing, because the check and the dialog do not
        // appear synchronously.
        MaiaTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking confirm is what starts the download service.
        dialog.findViewById(com.calsalia.wii.R.id.app_updater_dialog_confirm_button).performClick();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppUpdaterDownloadService.class.getName(), service.getComponent().getClassName());
        // Robolectric records the started service but does not run it. The test therefore builds
        // the service from that intent and calls startCommand itself.
        Robolectric.buildService(AppUpdaterDownloadService.class, service).create().startCommand(0, 1);
        // Waits until some activity start is recorded, which is the installer being launched after
        // the download and checksum.
        MaiaTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the listener received holds exactly the bytes the backend served.
        assertArrayEquals(apk, Files.readAllBytes(downloaded.get().toPath()));
    }

    /** A download retried a second later and then finished: the total runs from the first start. */
    @Test
    public void retriedDownloadTimesTotalFromFirstStart() throws Exception {
        // Creating the model records the start time.
        SharpDownModel model = SharpDownModel.create("https://update.example/app.apk", "/tmp", "app.apk");
        // The 1100 ms sleep puts the later record at least a second after the start.
        Thread.sleep(1100);
        model.recordTimestamp();
        model.markFinished();

        // The duration since start covers the sleep, so it is at least 1000 ms.
        assertTrue(model.durationSinceStart() >= 1000);
        // The last record was taken after the sleep, so the time since it is shorter than the time
        // since the start.
        assertTrue(model.durationSinceLastRecord() < model.durationSinceStart());
    }
}
