/*
 * Turns notifications off, opens the login page and expects the notification dialog at once, whose
 * confirm button must start the app's notification settings. After the dialog record is reset,
 * opening the login page again with the same intent must show no dialog, because the reminder
 * already ran that day.
 */
package com.calsalia.wii.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.lib_view.OpenMsgNotificationDialog;
import com.calsalia.wii.user.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.AppTestSupport;
import app.theme.FilterIds;

/**
 * With notifications off, the login page reminds the user once a day and its button opens the
 * app's notification settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReminderTest {

    @Test
    public void loginPageRemindsOncePerDayAndOpensSettings() throws Exception {
        CoreApplication app = CoreApplication.getInstance();
        AppTestSupport.start(app);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Intent login = new Intent(app, LoginActivity.class);

        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder instanceof OpenMsgNotificationDialog && reminder.isShowing());
        reminder.findViewById(FilterIds.notificationConfirmButton).performClick();
        // The started intent is read from the page's shadow, so the settings screen is never
        // really opened.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());

        // Reset clears the latest-dialog record, so a null read below means the second page showed
        // none.
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
