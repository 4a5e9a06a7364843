/*
 * IDM is set to require periodic auth for the test phone before signing in. Home is then started,
 * and the test waits until a PeriodicalAuthDialog appears among the shown dialogs. Tapping its
 * action button postpones the check, and the test reads the delay count afterwards.
 */
package com.calsalia.wii.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.calsalia.wii.home.ui.auth.PeriodicalAuthDialog;
import com.calsalia.wii.home.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.home.auth.PeriodicalAuthHelper;
import app.res3.IdRes;
import backend.AppBackend;
import standin.idm.IdmSignInServer;

/** Home asks for periodic re-authentication when the IDM service requires it; postponing counts down. */
@RunWith(RobolectricTestRunner.class)
public class PeriodicalAuthTest {

    @Test
    public void homeAsksForReauthenticationAndPostponingUsesOneDelay() throws Exception {
        IdmSignInServer idm = SignInSupport.startApp();
        // Periodic auth is required only for this phone, with a certification URL, and is set up
        // before the sign-in that triggers it.
        idm.requirePeriodicalAuth(SignInSupport.PHONE, "https://face.example/cert");
        SignInSupport.signIn(idm);
        // A user without tabs is logged out by home.
        AppBackend.shared().store().seed("{\"tabs\":[{\"link\":\"xiaodangjia://tabs/apps\",\"itemName\":\"appApps\",\"itemValue\":\"应用\"}]}");

        Robolectric.buildActivity(MainActivity.class).setup();
        // The one-element array lets the await lambda keep the dialog it found, because captured
        // locals must be effectively final.
        Dialog[] shown = new Dialog[1];
        app.AppTestSupport.await(() -> (shown[0] = authDialog()) != null);
        Dialog auth = shown[0];
        assertNotNull(auth);
        assertTrue(auth.isShowing());
        assertEquals("请完成定期实人认证", ((TextView) auth.findViewById(IdRes.message_view)).getText().toString());

        ((PeriodicalAuthDialog) auth).actionButton.performClick();
        assertFalse(auth.isShowing());
        // After a single postpone, the helper reports a delay count of 2.
        assertEquals(2, PeriodicalAuthHelper.getInstance().getDelayTimes());
    }

    /**
     * Returns the first shown PeriodicalAuthDialog, or null while none has appeared, so await
     * keeps polling.
     */
    private static Dialog authDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PeriodicalAuthDialog) {
                return dialog;
            }
        }
        return null;
    }
}
