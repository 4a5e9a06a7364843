package com.calsalia.wii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.calsalia.wii.home.ui.splash.SplashActivity;
import com.calsalia.wii.user.activity.LoginActivity;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.common.util.SpUtils;

/**
 * The program's start: a fresh install opens the privacy dialog; Agree stores the consent flag and
 * starts the shell (IShellService.initShell runs the init tasks, Flutter's among them), then moves on
 * to the home route.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void firstRunShowsPrivacyDialogAndAgreeStartsTheShell() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(SpUtils.getBoolean("showPrivacyPolicy", false));

        dialog.findViewById(R.id.button_agree).performClick();

        assertTrue(SpUtils.getBoolean("showPrivacyPolicy", false));
        assertFalse(dialog.isShowing());
        assertNotNull(FlutterBoost.instance().getEngine());

        // Then on to the home route, which the login gate turns to the login page.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void exitFinishesWithoutStoringConsent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_exit).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SpUtils.getBoolean("showPrivacyPolicy", false));
    }
}
