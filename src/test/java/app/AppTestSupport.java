package app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calsalia.wii.home.ui.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.res3.IdRes;
import backend.AppBackend;

/**
 * The host's part of a start: the install-time permissions, the backend stand-in (where the hosts file
 * sends the app's own hosts), then the user's start (launcher, Agree); WiiApplication does the rest.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static AppBackend start(Application app) throws Exception {
        // Install-time permissions on a device.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        AppBackend backend = AppBackend.shared();
        backend.trustForThisJvm();
        launchAndAgree();
        return backend;
    }

    /**
     * The end of the app's process. One JVM hosts every test's app in turn, so the IDM analytics singleton, which
     * keeps the application it was made with, is dropped here as it goes with the process on a device.
     */
    public static void endProcess() throws Exception {
        Field analytics = Class.forName("com.calsalia.app.maia.idmauth.manager.IDMAuthAnalyticsManager").getDeclaredField("instance");
        analytics.setAccessible(true);
        analytics.set(null, null);
    }

    /**
     * The user's start: the launcher Activity, then Agree on its privacy dialog (the app starts itself, Maia
     * included). Returns the screen the app moves on to (500 ms later).
     */
    public static Intent launchAndAgree() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(IdRes.BUTTON_AGREE).performClick();
        Intent next = null;
        for (int i = 0; i < 400 && (next = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return next;
    }

    /** The next screen started, once it is (a route passes ARouter's interceptors off the main thread first). */
    public static Intent awaitStarted() throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lays the screen out at a phone's size, as the device does before drawing it. */
    public static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Runs the main looper until the condition holds, for up to 30 s (answers post back to it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // What a tap posted (ButterKnife's click re-enable among it) runs before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
