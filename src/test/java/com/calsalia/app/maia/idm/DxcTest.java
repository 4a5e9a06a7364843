/*
 * Checks the feedback-evaluation entry: setUp clears the recorded evaluation checks and stored
 * evaluations, seeds two due evaluations for two accounts whose URLs point at the backend's /eval,
 * then starts Maia against the backend's base URL with the feedback module enabled. Each test
 * calls a DxcUtils entry point, waits for the listener to report the floating-layer word, and
 * inspects the check request the backend recorded.
 */
package com.calsalia.app.maia.idm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.calsalia.app.maia.base.common.http.HttpConfig;
import com.calsalia.app.maia.dxc.listener.DxcCheckEvaluateListener;
import com.calsalia.app.maia.dxc.util.DxcUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.atomic.AtomicReference;

import backend.AppBackend;

/** The feedback entry: DxcUtils asks the feedback service, then shows the floating layer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DxcTest {
    private AppBackend backend;

    @Before
    public void setUp() throws Exception {
        // The feedback service stands in the backend stand-in, where the code's feedback host resolves (stubs/hosts).
        backend = AppBackend.shared();
        backend.trustForThisJvm();
        // Clearing both collections first makes index 0 of evaluationChecks this test's own
        // request and drops evaluations seeded by earlier runs.
        backend.store().clear("evaluationChecks");
        backend.store().clear("evaluations");
        backend.store().seed("{\"evaluations\":[{\"oaAccount\":\"oa001\",\"needEval\":true,\"floatingLayerWord\":\"请评价\",\"url\":\""
                + backend.baseUrl() + "/eval\"},{\"oaAccount\":\"oa002\",\"needEval\":true,\"floatingLayerWord\":\"请评价\",\"url\":\""
                + backend.baseUrl() + "/eval\"}]}");
        IdmTestSupport.startMaia(IdmTestSupport.appContext(), HttpConfig.create(backend.baseUrl() + "/")).enableDxc();
    }

    private JsonObject posted() {
        // Returns the first recorded check request; it throws if the backend has recorded none.
        return backend.store().all("evaluationChecks").get(0).getAsJsonObject();
    }

    @Test
    public void showsFloatingEntryWhenEvaluationIsDue() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> word = new AtomicReference<>();
        // The account and phone passed here are the ones expected in the posted request below.
        DxcUtils.show("oa001", "13800000000", "android", 60, 180, listener(word), null);
        IdmTestSupport.await(() -> word.get() != null);
        assertEquals("请评价", word.get());
        assertEquals("oa001", posted().get("oaAccount").getAsString());
        assertEquals("13800000000", posted().get("phone").getAsString());
        // The floating entry is added as a window view, so the shadow window manager's view list
        // shows whether it appeared.
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        IdmTestSupport.await(() -> !wm.getViews().isEmpty());
    }

    @Test
    public void accountIsSentAsAccount() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        AtomicReference<String> word = new AtomicReference<>();
        // This entry point takes no phone, so the request must carry the account and client type
        // only.
        DxcUtils.showByAccount("android", "oa002", 60, 180, listener(word), null);
        IdmTestSupport.await(() -> word.get() != null);
        assertEquals("oa002", posted().get("oaAccount").getAsString());
        assertEquals("android", posted().get("clientType").getAsString());
        // The phone field must be absent, not merely empty.
        assertTrue(!posted().has("phone"));
    }

    private static DxcCheckEvaluateListener listener(AtomicReference<String> word) {
        return new DxcCheckEvaluateListener() {
            public void onCheckEvaluateStart() { }
            public void onCheckEvaluateSuccess(boolean needEval, String floatingLayerWord, String url) { word.set(floatingLayerWord); }
            // A failure also fills the reference, so waiting ends and the equality check then
            // fails with the message in view.
            public void onCheckEvaluateFail(String message) { word.set("fail " + message); }
        };
    }
}
