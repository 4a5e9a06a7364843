/*
 * Checks two IDM JS-bridge handlers by calling them directly, as a page's request would reach
 * them. Setup stores the sign-in host in MMKV, starts Maia with IDM auth, then reads the handler
 * map from the BundleHandlerContainer singleton. Each test builds a Message with one query entry
 * plus a callback name, and reads the handler's reply back from the JavaScript it evaluated on the
 * web view.
 */
package com.calsalia.app.maia.idm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;

import com.calsalia.app.maia.webkit.BridgeWebView;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The IDM JS-bridge handlers that IDMAuthService.initAuth offers to H5 pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdmBridgeTest {
    /**
     * Handlers keyed by bridge name, read from the container singleton only after enableIDMAuth
     * has run.
     */
    private Map<String, IBridgehandler> handlers;
    private BridgeWebView web;

    @Before
    public void setUp() throws Exception {
        // Sign-in starts first so its host is already stored when Maia and IDM auth start.
        IdmTestSupport.startSignIn();
        IdmTestSupport.startMaia(IdmTestSupport.appContext()).enableIDMAuth();
        handlers = BundleHandlerContainer.getInstance().getRegisterHandler();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        web = new BridgeWebView(activity);
    }

    @Test
    public void decryptsForThePage() throws Exception {
        // The page's server encrypts with the AES key that IDMAuthEnv holds masked.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Each string is 16 ASCII characters, so 16 UTF-8 bytes: a 128-bit AES key and the
        // one-block IV that CBC needs.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("idmStandInAesKey".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("idm-2468-longfor".getBytes(StandardCharsets.UTF_8)));
        // The 5 Chinese characters are 15 UTF-8 bytes, padded by PKCS5 to one 16-byte block, which
        // Base64 writes as 24 characters; NO_WRAP keeps a trailing newline out of the query value.
        String ciphertext = Base64.encodeToString(cipher.doFinal("工单已派发".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        handlers.get("idmDecrypt").handler(message("/AES", "ciphertext", ciphertext));
        JsonObject reply = reply();
        assertEquals("0", reply.get("status").getAsString());
        assertEquals("工单已派发", reply.get("data").getAsString());
    }

    @Test
    public void signsRequestData() {
        handlers.get("idmSign").handler(message("/getSign", "requestData", "{\"orderId\":\"A1\"}"));
        JsonObject data = reply().getAsJsonObject("data");
        assertEquals("wii-idm-app-key", data.get("appKey").getAsString());
        assertEquals("A1", data.getAsJsonObject("requestData").get("orderId").getAsString());
        // The signature must be exactly 40 lowercase hex characters, that is 160 bits.
        assertTrue(data.get("sign").getAsString().matches("[0-9a-f]{40}"));
    }

    /**
     * Every message names the callback cb, which reply() expects at the start of the evaluated
     * script.
     */
    private Message message(String path, String key, String value) {
        HashMap<String, String> query = new HashMap<>();
        query.put(key, value);
        query.put("callback", "cb");
        Message message = new Message();
        message.setPath(path);
        message.setQueryMap(query);
        message.setWebView(web);
        return message;
    }

    /** The JSON handed to the page's callback: javascript:cb("{...}"). */
    private JsonObject reply() {
        // Only the last evaluated script is read, so each test reads its reply right after its
        // single handler call.
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:cb("));
        // The argument is a JSON string literal that holds JSON, so it is parsed twice: first to
        // unescape the literal into text such as {"status":"0"}, then that text into the object.
        String literal = js.substring("javascript:cb(".length(), js.length() - 1);
        return JsonParser.parseString(JsonParser.parseString(literal).getAsString()).getAsJsonObject();
    }
}
