/*
 * The test starts the app, signs in with phone and SMS code through SignInSupport, and asserts
 * that the next screen is MainActivity with the session and phone stored in UserManager.
 */
package com.calsalia.wii.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calsalia.wii.home.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.user.UserManager;
import standin.idm.IdmSignInServer;

/** Phone and SMS-code login on the login page reaches home with the session stored. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void phoneAndCodeLoginReachesHomeWithTheSessionStored() throws Exception {
        IdmSignInServer idm = SignInSupport.startApp();

        // signIn returns the intent started after the login tap, which is the page login moves on
        // to.
        Intent next = SignInSupport.signIn(idm);

        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals(SignInSupport.PHONE, UserManager.getInstance().getPhone());
    }
}
