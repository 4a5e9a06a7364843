/*
 * Starts the shell through the service locator and takes the FlutterBoost engine's DartExecutor.
 * It then plays the Dart side by dispatching a method call straight into that executor. The test
 * checks both the reply and the space name that the user service reports afterwards.
 */
package com.calsalia.wii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.plugin.core.ServiceLocator;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/**
 * The shell's start registers the project channel on the Flutter engine: a call from the Dart side
 * reaches its native handler, which stores the project and replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectChannelTest {

    private DartExecutor dart;

    @Before
    public void startShell() {
        ServiceLocator.getInstance().getShellService().initShell(RuntimeEnvironment.getApplication());
        dart = FlutterBoost.instance().getEngine().getDartExecutor();
    }

    /**
     * The reply is read as soon as dispatchFromDart returns, so this helper only sees replies that
     * the handler sends synchronously; for any other reply it returns null.
     */
    private Object call(String channel, String method, Object arguments) {
        Object[] reply = new Object[1];
        dart.dispatchFromDart(channel, new MethodCall(method, arguments), r -> reply[0] = r);
        return reply[0];
    }

    @Test
    public void projectChannelStoresTheProject() {
        Map<String, Object> project = new HashMap<>();
        project.put("projectId", "p1");
        project.put("projectName", "一号项目");

        // The handler must answer with exactly the two-element array "success", "ok", and the
        // stored project name must then show up as the space name.
        assertArrayEquals(new Object[]{"success", "ok"}, (Object[]) call("com.calsalia.wii.in/plugin/project", "updateProject", project));
        assertEquals("一号项目", ServiceLocator.getInstance().getUserService().getSpaceInfo().getName());
    }
}
