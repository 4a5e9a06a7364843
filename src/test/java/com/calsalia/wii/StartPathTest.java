package com.calsalia.wii;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.calsalia.wii.home.ui.splash.SplashActivity;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.common.util.SpUtils;

/**
 * The program's start: a fresh install opens the privacy dialog; Agree stores the consent flag and
 * starts the shell (IShellService.initShell runs the init tasks, Flutter's among them).
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void firstRunShowsPrivacyDialogAndAgreeStartsTheShell() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(SpUtils.getBoolean("showPrivacyPolicy", false));

        dialog.findViewById(R.id.button_agree).performClick();

        assertTrue(SpUtils.getBoolean("showPrivacyPolicy", false));
        assertFalse(dialog.isShowing());
        assertNotNull(FlutterBoost.instance().getEngine());
    }

    @Test
    public void exitFinishesWithoutStoringConsent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_exit).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SpUtils.getBoolean("showPrivacyPolicy", false));
    }
}
