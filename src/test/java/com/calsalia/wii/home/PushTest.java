/*
 * These tests drive push handling end to end under Robolectric. Each signs in through the
 * HomeStartupTest helpers and seeds the backend store, then feeds notification extras either to
 * PushReceiver.onNotifyMessageOpened or to RouterActivity through a "JMessageExtra" intent extra.
 * The results are read back from the store's "backlogs" and "notices" collections, from the
 * application's queue of started activities, and from ActivityStack. The message content is a JSON
 * string nested inside the extras JSON, so its quotes are escaped twice. Backend writes are waited
 * on with AppTestSupport.await before any assert.
 */
package com.calsalia.wii.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.ui.home.MainActivity;
import com.calsalia.wii.push.PushReceiver;
import com.calsalia.wii.push.RouterActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.AppTestSupport;
import app.common.util.ActivityStack;
import app.config.AppConfig;
import app.init.module.PushInitTask;
import backend.AppBackend;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * Push starts with the app (PushInitTask), its registration id goes with the device record of
 * the home start-up, and an opened notification opens its page and marks its backlog read.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void openedNotificationOpensItsPageAndMarksItRead() throws Exception {
        // signedIn hands back the backend it started. Clearing before seeding leaves backlog 7 as
        // the only record, and it starts unread with isRead 0.
        AppBackend backend = HomeStartupTest.signedIn();
        HomeStartupTest.cachedProfile();
        backend.store().clear("backlogs");
        backend.store().seed("{\"backlogs\":[{\"id\":7,\"title\":\"工单提醒\",\"isRead\":0}]}");
        // Running the init task directly registers push. The assert checks that the registration
        // id the SDK reports is the one copied into AppConfig.
        new PushInitTask().onMainInit(CoreApplication.getInstance());
        assertEquals(JPushInterface.getRegistrationID(CoreApplication.getInstance()), AppConfig.getInstance().getRegistrationId());

        NotificationMessage message = new NotificationMessage();
        // The inner content carries type "3", id 7 and a home route. The id matches the seeded
        // backlog, so the read mark lands on that record.
        message.notificationExtras = "{\"content\":\"{\\\"type\\\":\\\"3\\\",\\\"id\\\":7,\\\"url\\\":\\\"xiaodangjia://home/homePage\\\"}\"}";
        new PushReceiver().onNotifyMessageOpened(CoreApplication.getInstance(), message);
        // The read mark is polled for rather than asserted at once. The later assert on the same
        // record then sees the written value.
        AppTestSupport.await(() -> ((JsonObject) backend.store().all("backlogs").get(0)).get("isRead").getAsInt() == 1);

        // getNextStartedActivity pops the next queued intent from the application shadow. Here it
        // is the page the home route resolves to.
        Intent opened = shadowOf(CoreApplication.getInstance()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, ((JsonObject) backend.store().all("backlogs").get(0)).get("isRead").getAsInt());
    }

    /** The vendor-channel click lands on RouterActivity; with no target page it opens the home page. */
    @Test
    public void clickWithoutTargetOpensHome() throws Exception {
        HomeStartupTest.signedIn();
        // n_extras is an empty object, so the click names no content and no target page.
        Intent click = new Intent(CoreApplication.getInstance(), RouterActivity.class)
                .putExtra("JMessageExtra", "{\"msg_id\":\"m1\",\"n_extras\":{}}");

        // Only create() runs, so the routing and the finish both happen inside onCreate.
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, click).create().get();
        Intent opened = AppTestSupport.awaitStarted();

        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The router closes itself once it has handed off to the home page.
        assertTrue(router.isFinishing());
    }

    /** A vendor-channel click unbinds only for a type-2 message, as the receiver does. */
    @Test
    public void clickOfOtherTypeLeavesItsNoticeUnread() throws Exception {
        AppBackend backend = HomeStartupTest.signedIn();
        backend.store().clear("notices");
        // Two unread notices are seeded, at list index 0 (id 7) and index 1 (id 8).
        backend.store().seed("{\"notices\":[{\"id\":7,\"isRead\":0},{\"id\":8,\"isRead\":0}]}");
        // The first click is type "1" for notice 7 and the second is type "2" for notice 8. Both
        // reuse msg_id "m1".
        for (String content : new String[]{"{\\\"type\\\":\\\"1\\\",\\\"id\\\":7}", "{\\\"type\\\":\\\"2\\\",\\\"id\\\":8}"}) {
            Intent click = new Intent(CoreApplication.getInstance(), RouterActivity.class)
                    .putExtra("JMessageExtra", "{\"msg_id\":\"m1\",\"n_extras\":{\"content\":\"" + content + "\"}}");
            Robolectric.buildActivity(RouterActivity.class, click).create();
        }
        // The wait is for notice 8, the type-2 click, to turn read. Only after that is notice 7
        // checked for still being 0.
        AppTestSupport.await(() -> ((JsonObject) backend.store().all("notices").get(1)).get("isRead").getAsInt() == 1);

        assertEquals(0, ((JsonObject) backend.store().all("notices").get(0)).get("isRead").getAsInt());
    }

    /** A call (type 4) opened as the last page closes: the delayed call dialog is skipped. */
    @Test
    public void callNotificationAfterTheLastPageClosesIsSkipped() throws Exception {
        HomeStartupTest.signedIn();
        // Clearing the stack makes the plain Activity built next the only tracked page.
        ActivityStack.getInstance().activities.clear();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"content\":\"{\\\"type\\\":\\\"4\\\",\\\"name\\\":\\\"呼叫\\\",\\\"room\\\":\\\"101\\\"}\"}";
        // Type "4" content with a name and a room makes the receiver schedule the delayed call
        // dialog.
        new PushReceiver().onNotifyMessageOpened(CoreApplication.getInstance(), message);
        // The page is destroyed right after the notification is opened, so the stack is empty
        // before the delay runs out.
        page.pause().stop().destroy();

        // Advancing the main looper by 2 seconds runs any posts delayed within that window. The
        // assert then finds that no page was left on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ActivityStack.getInstance().getTopActivity());
    }
}
