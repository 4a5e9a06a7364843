/*
 * Sends a login request through the app's signed and encrypted HTTP layer to an AppBackend and
 * checks what the callback receives. Before each test, the setup initialises MMKV and
 * GlobalConfig, makes the JVM trust the backend, and runs the network and crypto init tasks. It
 * then copies the backend's RSA key, app id and secret into AppConfig. login builds the JSON
 * request, sends it through HttpHelper with an ApiCallback, and polls until one of the two
 * callbacks fires. One test covers a successful login and the other a business error.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.user.bean.LoginBean;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiUrls;
import app.config.AppConfig;
import app.init.task.CryptoInitTask;
import app.init.task.NetInitTask;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import backend.AppBackend;
import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

/**
 * The signed and encrypted HTTP layer, set up by NetInitTask from the host setting, against the backend
 * stand-in: signed headers, signed + AES-sealed body, sealed reply opened by ApiCallback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class HttpLayerTest {

    /**
     * Shared backend, also used by the success test to look up the stored user row.
     */
    private AppBackend backend;

    @Before
    public void pointAppAtBackend() {
        MMKV.initialize(CoreApplication.getInstance());
        GlobalConfig.init(CoreApplication.getInstance());
        backend = AppBackend.shared();
        backend.trustForThisJvm();
        new NetInitTask().initNetwork();
        CryptoInitTask.initCryptoHost();
        // The keys are set after the network and crypto init, so requests are signed and sealed
        // with the backend's own key, app id and secret.
        AppConfig.getInstance().setRsaPublicKey(backend.rsaPublicKey());
        AppConfig.getInstance().setAppId(backend.appId());
        AppConfig.getInstance().setAppSecret(backend.appSecret());
    }

    /**
     * Polls at most 200 times, 25 ms apart, which is about 5 seconds. Each pass idles the main
     * looper so callbacks posted to it can run. On timeout it returns quietly with both references
     * still null, and the caller's asserts then fail.
     */
    private static <T> void await(AtomicReference<T> ok, AtomicReference<ErrorInfo> failed) throws InterruptedException {
        for (int i = 0; i < 200 && ok.get() == null && failed.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the reference rather than its value, so the failure test can check that success
     * never fired.
     */
    private static AtomicReference<LoginBean> login(String phone, AtomicReference<ErrorInfo> failed) throws InterruptedException {
        AtomicReference<LoginBean> ok = new AtomicReference<>();
        RxHttp loginReq = NetRequests.jsonParams(ApiUrls.loginUrl);
        // The SSO info is "sso-" + phone. The success test expects the same string back as the SSO
        // token.
        loginReq.add("idmSsoInfo", "sso-" + phone);
        loginReq.add("phone", phone);
        // The cast holds because jsonParams builds a JSON-param request.
        HttpHelper.request((RxHttpJsonParam) loginReq, new ApiCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean data) {
                ok.set(data);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                failed.set(error);
            }
        });
        await(ok, failed);
        return ok;
    }

    @Test
    public void signedSealedLoginReachesBackendAndComesBackOpened() throws Exception {
        AtomicReference<ErrorInfo> failed = new AtomicReference<>();
        LoginBean bean = login("13800000001", failed).get();

        // The assertion message is the error's string form, so a failed login shows the ErrorInfo
        // it produced.
        assertNull(String.valueOf(failed.get()), failed.get());
        assertEquals("13800000001", bean.getPhone());
        assertEquals("sso-13800000001", bean.getSsoToken());
        assertFalse(bean.getToken().isEmpty());
        // Confirms the backend stored a user with this phone, not only that a reply came back.
        JsonObject user = backend.store().first("users", "phone", "13800000001");
        assertNotNull(user);
    }

    @Test
    public void sealedBusinessFailureReachesOnFailureWithServerMessage() throws Exception {
        AtomicReference<ErrorInfo> failed = new AtomicReference<>();
        // An empty phone makes the backend answer with business code 400. That reply is routed to
        // onFailure, and the success reference stays null.
        AtomicReference<LoginBean> ok = login("", failed);

        assertNull(ok.get());
        assertEquals("400", failed.get().errorCode);
        assertEquals("手机号或登录信息为空", failed.get().errorMsg);
    }
}
