/*
 * A token the backend never issued makes the user-info request fail with 401. That failure starts
 * DialogActivity. Its confirm button must clear the session, send onLogout on the logout channel,
 * and start LoginActivity.
 */
package com.calsalia.wii.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.calsalia.wii.home.ui.dialog.DialogActivity;
import com.calsalia.wii.user.activity.LoginActivity;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.AppTestSupport;
import app.plugin.core.ServiceLocator;
import app.user.UserManager;
import io.flutter.plugin.common.MethodCall;

/**
 * A 401 answer opens the expired-session dialog; its confirm logs out (session
 * cleared, Flutter told through the logout plugin) and opens the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    @Test
    public void unauthorizedAnswerOpensExpiredDialogWhoseConfirmLogsOut() throws Exception {
        SignInSupport.startApp();
        List<String> toFlutter = new ArrayList<>();
        // The handler records only method names and sends no reply, so toFlutter lists each logout
        // call in order.
        FlutterBoost.instance().getEngine().getDartExecutor().setDartHandler("com.calsalia.wii.in/plugin/logout",
                (message, reply) -> toFlutter.add(((MethodCall) message).method));
        UserManager.getInstance().setAccessToken("token-the-backend-never-issued");

        // fetchUserInfo sends the request with the unknown token. The 401 that comes back starts
        // the expired-session dialog.
        ServiceLocator.getInstance().getUserService().fetchUserInfo(null, false, null);
        Intent dialog = AppTestSupport.awaitStarted();
        assertNotNull(dialog);
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        DialogActivity expired = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        // Confirming is the step that logs out and opens the login page.
        expired.btnConfirm.performClick();
        Intent next = AppTestSupport.awaitStarted();

        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Exactly one onLogout call reached Flutter.
        assertEquals("[onLogout]", toFlutter.toString());
    }
}
