/*
 * Drives face verification through FaceProService against the backend: setUp clears the recorded
 * face requests and starts Maia with the face module and the backend's base URL. The tests either
 * wait for the service callback and match its response to the recorded init request, or check that
 * bad input is rejected with nothing recorded. A last test writes one upload body into two sinks
 * to check the second still receives every byte.
 */
package com.calsalia.app.maia.idm;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.FaceProService;
import com.calsalia.app.maia.base.common.http.HttpConfig;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.base.entity.FaceProResponse;
import com.calsalia.app.maia.facepro.network.ProgressRequestBody;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import backend.AppBackend;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

/** Face verification through FaceProService (server init, then the Aliyun face check). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceProTest {
    private AppBackend backend;

    @Before
    public void setUp() throws Exception {
        // The face service stands in the backend stand-in, where the code's face hosts resolve (stubs/hosts).
        backend = AppBackend.shared();
        backend.trustForThisJvm();
        // Clearing makes the zero-request check in missingUserIdFailsBeforeAnyRequest meaningful
        // for this test alone.
        backend.store().clear("faceRequests");
        IdmTestSupport.startMaia(IdmTestSupport.appContext(), HttpConfig.create(backend.baseUrl() + "/")).enableFacePro(false);
    }

    @Test
    public void verifiesRealName() throws Exception {
        Robolectric.buildActivity(FragmentActivity.class).setup();
        FaceProModel model = new FaceProModel();
        model.userId = "u1";
        model.certName = "张三";
        model.certNo = "110101199001011234";
        AtomicReference<FaceProResponse> response = new AtomicReference<>();
        RouteProvider.getInstance().getService(FaceProService.class).verify(model, r -> {
            response.set(r);
            return true;
        });
        IdmTestSupport.await(() -> response.get() != null);
        // Picks the init request by path suffix among all recorded face requests; if none matches,
        // the AssertionError carries the full recorded list for diagnosis.
        JsonObject init = backend.store().list("faceRequests").stream()
                .filter(r -> r.get("path").getAsString().endsWith("/lfface/api/verify/initFaceVerify"))
                .findFirst().orElseThrow(() -> new AssertionError(backend.store().all("faceRequests")));
        assertEquals(1000, response.get().code);
        // The certifyId returned to the caller must be the one the server issued on init, showing
        // the response comes from that call.
        assertEquals(init.get("certifyId").getAsString(), response.get().certifyId);
        assertEquals(FaceProModel.FaceType.aliface, response.get().type);
        assertEquals("张三", init.get("certName").getAsString());
    }

    @Test
    public void missingUserIdFailsBeforeAnyRequest() throws Exception {
        AtomicReference<FaceProResponse> response = new AtomicReference<>();
        // A model with no userId set goes to recognition, which must reject it before sending
        // anything.
        RouteProvider.getInstance().getService(FaceProService.class).recognition(new FaceProModel(), r -> {
            response.set(r);
            return true;
        });
        IdmTestSupport.await(() -> response.get() != null);
        // Code 1001 with this message marks the missing user id.
        assertEquals(1001, response.get().code);
        assertEquals("用户id不能为空", response.get().message);
        assertEquals(0, backend.store().list("faceRequests").size());
    }

    /** An image part written twice (a logging interceptor's buffer, then the network) reaches the second sink whole. */
    @Test
    public void uploadBodyWrittenTwiceReachesTheSecondSink() throws Exception {
        // The wrapped body gets a null progress listener, so only its writing behaviour is under
        // test.
        RequestBody body = ProgressRequestBody.create(RequestBody.create(MediaType.parse("image/jpeg"), "jpeg"), null);
        // The first write goes to a throwaway buffer, as a logging interceptor would do before the
        // real send.
        body.writeTo(new Buffer());
        Buffer network = new Buffer();
        body.writeTo(network);

        // The second sink must read the full "jpeg" payload, so the first write cannot have
        // consumed the body.
        assertEquals("jpeg", network.readUtf8());
    }
}
