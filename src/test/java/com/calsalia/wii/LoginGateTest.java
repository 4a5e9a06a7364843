/*
 * Drives SkipInterceptor directly with hand-built ARouter postcards and records, through one
 * shared callback, whether it let the route continue or interrupted it. The home test sets extra 1
 * on its postcard and, with no sign-in done in the fresh Robolectric application, expects an
 * interruption followed by a started LoginActivity. The other test leaves the extra unset and
 * expects the same postcard back. The login page is started later on the main looper, so the first
 * test polls for it instead of checking right after process returns.
 */
package com.calsalia.wii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.calsalia.wii.home.init.router.SkipInterceptor;
import com.calsalia.wii.user.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login gate: a route that needs a login (extra 1) is turned to the login page while no
 * access token is stored; the requested route is interrupted. Other routes pass.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    /**
     * Single slot the callback writes into: the postcard itself on continue, the string
     * "interrupted" on interrupt. It stays null if neither is called, which fails the assertions
     * in both tests.
     */
    private final Object[] outcome = new Object[1];
    private final InterceptorCallback callback = new InterceptorCallback() {
        @Override
        public void onContinue(Postcard postcard) {
            outcome[0] = postcard;
        }

        @Override
        public void onInterrupt(Throwable exception) {
            outcome[0] = "interrupted";
        }
    };

    @Test
    public void homeRouteWithoutLoginOpensLoginPage() throws InterruptedException {
        SkipInterceptor interceptor = new SkipInterceptor();
        interceptor.init(RuntimeEnvironment.getApplication());
        Postcard home = new Postcard("/home/homePage", "home");
        // Extra 1 is the value this test relies on to make the route one that needs a login.
        home.setExtra(1);

        interceptor.process(home, callback);

        // The outcome is checked right after process returns, so the interrupt has to arrive
        // synchronously, unlike the login page start, which is awaited below.
        assertEquals("interrupted", outcome[0]);
        Intent next = awaitStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void routeWithoutLoginFlagPasses() {
        SkipInterceptor interceptor = new SkipInterceptor();
        interceptor.init(RuntimeEnvironment.getApplication());
        Postcard page = new Postcard("/user/login", "user");

        interceptor.process(page, callback);

        // assertSame, not assertEquals: the interceptor must pass on the very postcard it
        // received.
        assertSame(page, outcome[0]);
    }

    /** ARouter runs the interceptors on its own threads and starts the page on the main looper. */
    private static Intent awaitStartedActivity() throws InterruptedException {
        // Up to 100 rounds with 20 ms sleeps, so about two seconds, draining the main looper each
        // round. Returns null when nothing starts, which the caller's assertNotNull turns into a
        // failure.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
