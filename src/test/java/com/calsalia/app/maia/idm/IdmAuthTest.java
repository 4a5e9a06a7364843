/*
 * Covers IDM sign-in through IDMAuthService against a local sign-in server: setUp starts that
 * server, starts Maia with IDM auth enabled and fetches the service. loginByCode sends a code,
 * reads it back from the server and logs in, and the later tests build on that session to check
 * token refresh, refresh-token expiry, logout and periodical-auth tips. Each test uses its own
 * phone number so server state from one cannot satisfy another. With NAME_ASCENDING the order is
 * codeLoginSignsIn, expiredAccessTokenIsRefreshed, expiredRefreshTokenFailsTheCheck,
 * passwordLoginAndLogout, periodicalAuthIsReported, wrongCodeFails.
 */
package com.calsalia.app.maia.idm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.biz.service.KVDataService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.idmauth.TokenManager;
import com.calsalia.app.maia.idmauth.beans.LoginInfoBean;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.idm.IdmSignInServer;

/** IDM sign-in, codes, tokens, logout and periodical auth through IDMAuthService. */
// The sign-in session is one per process: the plain code login runs before the tests that leave one behind.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdmAuthTest {
    private IdmSignInServer server;
    private IDMAuthService auth;

    @Before
    public void setUp() throws Exception {
        // The server is started before Maia so that sign-in requests made during the test have
        // somewhere to go.
        server = IdmTestSupport.startSignIn();
        IdmTestSupport.startMaia(IdmTestSupport.appContext()).enableIDMAuth();
        auth = RouteProvider.getInstance().getService(IDMAuthService.class);
    }

    /**
     * Completes a full code login for one phone and returns the login data map; any send or login
     * failure throws an AssertionError from the callback.
     */
    private Map<String, String> loginByCode(String phone) throws Exception {
        AtomicReference<String> sent = new AtomicReference<>();
        auth.sendVerifyCode("86", phone, 0, result(sent));
        IdmTestSupport.await(() -> sent.get() != null);
        assertEquals("短信验证码发送成功", sent.get());
        AtomicReference<Map<String, String>> login = new AtomicReference<>();
        // The code is read back from the server for this phone, so the login uses exactly the code
        // it issued.
        auth.loginByVerifyCode("86", phone, server.lastCode(phone), 0, new IDMAuthService.LoginListener() {
            public void onLoginSuccess(Map<String, String> dataMap) { login.set(dataMap); }
            public void onLoginFailure(String errorCode, String message) { throw new AssertionError(message); }
            public void onAuthentication() { }
        });
        IdmTestSupport.await(() -> login.get() != null);
        return login.get();
    }

    @Test
    public void codeLoginSignsIn() throws Exception {
        Map<String, String> login = loginByCode("13800000001");
        assertEquals("13800000001", login.get("account"));
        // The returned token must be one the server itself holds as signed in, not only one the
        // client claims.
        assertTrue(server.isSignedIn(login.get("token")));
        assertTrue(auth.isLogin());
        assertEquals("13800000001", auth.getAccount());
    }

    @Test
    public void wrongCodeFails() throws Exception {
        AtomicReference<String> failure = new AtomicReference<>();
        // "000000" is not a code the server issued for this phone, so login must fail.
        auth.loginByVerifyCode("86", "13800000002", "000000", 0, new IDMAuthService.LoginListener() {
            public void onLoginSuccess(Map<String, String> dataMap) { }
            public void onLoginFailure(String errorCode, String message) { failure.set(errorCode); }
            public void onAuthentication() { }
        });
        IdmTestSupport.await(() -> failure.get() != null);
        // 3002 is the error code expected for a wrong verification code.
        assertEquals("3002", failure.get());
    }

    @Test
    public void passwordLoginAndLogout() throws Exception {
        server.addAccount("zhangsan", "Secret#1");
        AtomicReference<Map<String, String>> login = new AtomicReference<>();
        auth.loginByPwd("zhangsan", "Secret#1", new IDMAuthService.LoginListener() {
            public void onLoginSuccess(Map<String, String> dataMap) { login.set(dataMap); }
            public void onLoginFailure(String errorCode, String message) { throw new AssertionError(message); }
            public void onAuthentication() { }
        });
        IdmTestSupport.await(() -> login.get() != null);
        // Password login reports loginType "1" in the data map.
        assertEquals("1", login.get().get("loginType"));
        String token = login.get().get("token");
        AtomicReference<String> out = new AtomicReference<>();
        auth.logout(result(out));
        // Waiting on both the callback and the server ensures the server-side session is gone, not
        // only the local state.
        IdmTestSupport.await(() -> out.get() != null && !server.isSignedIn(token));
        assertFalse(auth.isLogin());
    }

    @Test
    public void expiredAccessTokenIsRefreshed() throws Exception {
        String first = loginByCode("13800000003").get("token");
        // Only the access token is expired, so checkAccessToken must refresh it and return a
        // different token.
        server.expireAccessToken(first);
        AtomicReference<String> checked = new AtomicReference<>();
        auth.checkAccessToken(result(checked));
        IdmTestSupport.await(() -> checked.get() != null);
        assertNotEquals(first, checked.get());
        assertTrue(server.isSignedIn(checked.get()));
        AtomicReference<String> token = new AtomicReference<>();
        auth.getAccessToken(result(token));
        IdmTestSupport.await(() -> token.get() != null);
        // getAccessToken afterwards must hand out the refreshed token, showing the new one was
        // saved locally.
        assertEquals(checked.get(), token.get());
    }

    @Test
    public void expiredRefreshTokenFailsTheCheck() throws Exception {
        loginByCode("13800000005");
        LoginInfoBean expired = new LoginInfoBean();
        // The saved login info is replaced by a bean whose only set field is the refresh-token
        // expiry "1", which the check must treat as expired.
        expired.setrTokenExpiredDate("1");
        TokenManager.getInstance().saveLoginInfo(expired);
        AtomicReference<String> failure = new AtomicReference<>();
        auth.checkAccessToken(new IDMAuthService.AuthResultListener() {
            public void onSuccess(String msg) { throw new AssertionError(msg); }
            public void onFailure(String errCode, String message) { failure.set(errCode); }
        });
        IdmTestSupport.await(() -> failure.get() != null);
        // 5103 is the error code expected when the refresh token has expired.
        assertEquals("5103", failure.get());
    }

    @Test
    public void periodicalAuthIsReported() throws Exception {
        loginByCode("13800000004");
        // The server is told that this account is due for periodical auth, with the URL the client
        // should keep.
        server.requirePeriodicalAuth("13800000004", "http://127.0.0.1:18591/face/cert");
        AtomicReference<String> tips = new AtomicReference<>();
        auth.checkPeriodicalAuth(tips::set);
        IdmTestSupport.await(() -> tips.get() != null);
        assertEquals("请完成定期实人认证", tips.get());
        KVDataService kv = RouteProvider.getInstance().getService(KVDataService.class);
        // The auth URL from the server is stored under key_auth_url in the KV service.
        assertEquals("http://127.0.0.1:18591/face/cert", kv.getString("key_auth_url", ""));
    }

    /**
     * Success stores the message; failure throws an AssertionError with code and message.
     */
    private static IDMAuthService.AuthResultListener result(AtomicReference<String> ok) {
        return new IDMAuthService.AuthResultListener() {
            public void onSuccess(String msg) { ok.set(msg); }
            public void onFailure(String errCode, String message) { throw new AssertionError(errCode + " " + message); }
        };
    }
}
