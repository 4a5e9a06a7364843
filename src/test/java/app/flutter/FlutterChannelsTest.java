/*
 * Robolectric tests that play the Flutter side of the app's method channels. Each test sets
 * FlutterBoost up with no-op route handlers and the app's startup tasks as the engine callback,
 * opens a Flutter page container, and then dispatches MethodCalls from Dart. Replies arrive as
 * Object arrays, with the status first and the payload second. One test covers the app bridge
 * channel, reading stored data and tracking an event. Two cover the speech channel: its streamed
 * events and the order of its replies.
 */
package app.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;


import com.calsalia.wii.core.CoreApplication;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.wii.WiiBoostFlutterActivity;
import com.tencent.mmkv.MMKV;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.util.SpUtils;
import app.core.startup.StartupTasks;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import static org.robolectric.Shadows.shadowOf;

/** Flutter channels of the app, driven from the Flutter side as the engine would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class FlutterChannelsTest {

    /** Starts the engine as FlutterInitTask does and opens a Flutter page container. */
    private DartExecutor startEngineAndPage() {
        // The application Robolectric created from the CoreApplication config is the one the
        // engine is set up on.
        Application app = RuntimeEnvironment.getApplication();
        // Both route pushes do nothing, so navigation asked for through these channels has no
        // effect here. The engine callback runs StartupTasks, whose registrations the channels
        // below are dispatched to.
        FlutterBoost.instance().setup(app, new FlutterBoostDelegate() {
            @Override
            public void pushNativeRoute(FlutterBoostRouteOptions options) {
            }

            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions options) {
            }
        }, engine -> StartupTasks.runStartupTasks());
        // The container is driven through create, start and resume before the executor is
        // returned, so every dispatch runs with a resumed Flutter page.
        Robolectric.buildActivity(WiiBoostFlutterActivity.class).create().start().resume();
        return FlutterBoost.instance().getEngine().getDartExecutor();
    }

    @Test
    public void appBridgeChannelAnswersStoredDataAndTracksEvents() {
        // MMKV is initialized before the engine starts and before SpUtils writes the department
        // data.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        DartExecutor dart = startEngineAndPage();
        // Stored after the engine starts but before getDeptData. The reply must return the same
        // JSON string unchanged.
        SpUtils.putString("dept_data", "{\"deptId\":\"7\"}");
        List<Object> replies = new ArrayList<>();
        // Replies are appended in call order, so index 0 is getDeptData's and its payload sits at
        // element 1.
        dart.dispatchFromDart("longfor_wii_plugin", new MethodCall("getDeptData", null), replies::add);
        Map<String, Object> args = new HashMap<>();
        args.put("eventName", "clickBanner");
        args.put("param", Collections.singletonMap("from", "home"));
        dart.dispatchFromDart("longfor_wii_plugin", new MethodCall("eventTracker", args), replies::add);

        assertEquals("{\"deptId\":\"7\"}", ((Object[]) replies.get(0))[1]);
        boolean tracked = false;
        // Every event recorded by ZhugeSDK is scanned for one whose second element is the event
        // name, so the position of the tracked event does not matter.
        for (Object[] event : ZhugeSDK.getInstance().getEvents()) {
            tracked |= "clickBanner".equals(event[1]);
        }
        assertTrue(tracked);
    }

    @Test
    public void speechChannelStartsAndStopsRecognitionAndStreamsTheResult() {
        // The recording permission is granted before the engine starts, so starting recognition is
        // not refused for lack of it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DartExecutor dart = startEngineAndPage();
        List<Object> events = new ArrayList<>();
        // Messages sent to Dart on the event channel are collected here. The listen call below
        // subscribes the stream so that results are sent.
        dart.setDartHandler("longfor_msc_plugin/event", (message, reply) -> events.add(message));
        List<Object> replies = new ArrayList<>();
        dart.dispatchFromDart("longfor_msc_plugin/event", new MethodCall("listen", null), replies::add);
        dart.dispatchFromDart("longfor_msc_plugin",
                new MethodCall("configureIFLYService", Collections.singletonMap("appid", "test")), replies::add);
        dart.dispatchFromDart("longfor_msc_plugin", new MethodCall("startSpeechRecognition", null), replies::add);
        dart.dispatchFromDart("longfor_msc_plugin", new MethodCall("stopSpeechRecognition", null), replies::add);

        // The last reply belongs to the stop call: status success, payload stop.
        Object[] stop = (Object[]) replies.get(replies.size() - 1);
        assertEquals("success", stop[0]);
        assertEquals("stop", stop[1]);
        assertTrue(!events.isEmpty());
        // The last streamed event is checked: its tag is event and its map carries isLast "1".
        Object[] last = (Object[]) events.get(events.size() - 1);
        assertEquals("event", last[0]);
        assertEquals("1", ((Map<?, ?>) last[1]).get("isLast"));
    }

    @Test
    public void speechChannelAnswersConfigureAndTheStartCallWhenRecognitionEnds() {
        // Same start as the previous test, but without subscribing to the event stream.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DartExecutor dart = startEngineAndPage();
        List<Object> replies = new ArrayList<>();
        dart.dispatchFromDart("longfor_msc_plugin",
                new MethodCall("configureIFLYService", Collections.singletonMap("appid", "test")), replies::add);
        dart.dispatchFromDart("longfor_msc_plugin", new MethodCall("startSpeechRecognition", null), replies::add);
        dart.dispatchFromDart("longfor_msc_plugin", new MethodCall("stopSpeechRecognition", null), replies::add);

        // configure, then start (answered as recognition ends), then stop.
        assertEquals(3, replies.size());
        // Reply 0 belongs to configure.
        assertEquals("success", ((Object[]) replies.get(0))[0]);
        // Reply 1 belongs to the start call and carries stop as its payload, because it is sent
        // when recognition ends.
        assertEquals("stop", ((Object[]) replies.get(1))[1]);
    }
}
