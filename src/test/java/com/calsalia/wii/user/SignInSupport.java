package com.calsalia.wii.user;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.calsalia.wii.user.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.AppTestSupport;
import app.common.util.SpUtils;
import backend.AppBackend;
import standin.idm.IdmSignInServer;

/**
 * Starts the program for the sign-in tests as a user does: the backend stand-in answers for the
 * app's own host (stubs/hosts) and the IDM setting points at its stand-in; the launcher starts and
 * its privacy dialog is agreed to, and the app starts itself (Maia included) and moves on to the
 * login page.
 */
final class SignInSupport {
    static final String PHONE = "13800000001";

    private SignInSupport() {
    }

    static IdmSignInServer startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Install-time permissions on a device.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        AppBackend.shared().trustForThisJvm();
        IdmSignInServer idm = IdmSignInServer.start();
        SpUtils.putString("idm_auth_current_host", IdmSignInServer.host());
        // The app moves on to the login page.
        AppTestSupport.launchAndAgree();
        return idm;
    }

    /** Types the phone, asks for a code, types the code the phone got, taps login. */
    static Intent signIn(IdmSignInServer idm) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.etInputPhone.setText(PHONE);
        login.tvGetVerificationCode.performClick();
        AppTestSupport.await(() -> idm.lastCode(PHONE) != null);
        login.etInputCode.setText(idm.lastCode(PHONE));
        login.btnLogin.performClick();
        return AppTestSupport.awaitStarted();
    }
}
