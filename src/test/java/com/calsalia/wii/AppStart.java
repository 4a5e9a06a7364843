package com.calsalia.wii;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.wii.home.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.common.util.SpUtils;
import app.res3.IdRes;
import backend.AppBackend;
import standin.idm.IdmSignInServer;

/**
 * Starts the program in its host, Robolectric: Android creates WiiApplication from the manifest, the
 * backend stand-in starts at the address that the hosts file (stubs/hosts) gives the code's own hosts
 * (127.0.0.2:443 and :80) and the sign-in stand-in on 127.0.0.1 with the app's IDM host setting at it,
 * the install-time permissions are granted, then the launcher Activity starts, and its privacy dialog
 * is agreed to (the app then starts Maia itself). Prints the texts each screen shows (the launcher's,
 * then the one it moves on to) and saves a PNG of each under
 * target/screens/. Run: mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * (output in target/surefire-reports/com.calsalia.wii.AppStart-output.txt, or add
 * -Dsurefire.useFile=false -DredirectTestOutputToFile=false to see it on the console).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppBackend backend = AppBackend.shared();
        backend.trustForThisJvm();
        IdmSignInServer.start();
        SpUtils.putString("idm_auth_current_host", IdmSignInServer.host());
        // Install-time permissions, granted as a device grants them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        show("1-launcher", splash);

        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.getWindow().getDecorView().findViewById(IdRes.BUTTON_AGREE).performClick();
            idle();
        }
        boolean maia = GlobalConfig.getApplication() != null;
        System.out.println("Maia started: " + maia + (maia ? " (env " + GlobalConfig.getAppEnv() + ")" : ""));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            idle();
            show("2-" + shown.getClass().getSimpleName(), shown);
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Prints the texts of the screen (its dialog, if one shows) and saves it as a PNG. */
    private static void show(String name, Activity activity) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getName() + ")");
        printTexts(activity.getWindow().getDecorView());
        if (root != activity.getWindow().getDecorView()) {
            System.out.println("-- dialog");
            printTexts(root);
        }
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, width, Math.max(1, root.getMeasuredHeight()));
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
