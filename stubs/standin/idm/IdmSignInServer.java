package standin.idm;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for the IDM sign-in service (the /cas/sdk/* endpoints and /systime that the idmauth
 * module posts to, IDMAuthEnv.getHostUrl()): a plain HTTP server on a free port of 127.0.0.1 (host()). It sends
 * login and register codes (kept in an inbox a run can read, as a phone would receive them),
 * answers a code login for the phone and code it sent, a password login for an account a run
 * gives it (password RSA-decrypted with the key pair whose public half IDMAuthEnv holds), issues,
 * checks and refreshes tokens, logs out, answers the app config, and the periodical real-person
 * self-check for accounts a run marks. Replies use the module's shape {code, message, data},
 * code "1" meaning success. Point the app at it with the host setting (MMKV key
 * "idm_auth_current_host" = IdmSignInServer.host()).
 */
public class IdmSignInServer {

    private static final String RSA_PRIVATE_KEY = "MIICcwIBADANBgkqhkiG9w0BAQEFAASCAl0wggJZAgEAAoGBAIKP5NQi/KTG5EDvzqZDydBabB1/oAt3xrQgrY2TXHfG9tWRgfN2ttgQxpDwywT9p9Dm4bqo/l46sAtCY7PMT3wVkMr2vQh9suJek4TqvUDownOhm3ncM8ZHAdH11RbY4DM2KfRNJBFlvZpI2ER1DQDYrrQTsrMgz8iLod8ty8edAgMBAAECf32WbEaiYOMfbfAIvH6yNi50zAqT+R8O19PsmwTT+t48RLKqhJXsW3T6rgY9mQvz8ri/XeJvLD73tN8fvUf1/32o0O64M7CMhuCMLwBMNFUQLFCiNPytj6O04o2P0OgFh5kPSN3l8WzZJ3IJeT3XtmfwtelpA8N0kO58aRnCOPECQQD/JMB3wQ7Qb1oXE0gFEqMe7Si7mErE7hQshIIEBa5NPnx/mYAdPyk+STIkL7AqIsj3zYw0oF6cEleDqazhB1ENAkEAgwAWag17oAs2EvA0FH6O9LX4tisVOH0+bibBk1fjYuTnOKK5IUcSeYAOihpilUspbNf0BqcSRoqedY0HPZ4M0QJALNxGZwfv1eAuQ+5k9FdhjPd/+PP++X8u1uD5h0GEcxpwg3L23q2TT9tI0Kn93Hq/QSrH4xzrZZ+n+YNk3TAPJQJANXU7sFuAL3djwaa0GgjrXYFE1VIPftXdPCYkqHQdHqY6lSoSUjoml95iEIlj4XiilwApXO2gz5iRwXajlcmBgQJAdPxcwguUkGze4SI+eJgem5XFLYS93cRCxTh+JMtLKe83W3hMRc9KSCUaEIvh8Q2n7o6J3439iWLxfjFMgsKr5g==";
    private static final long ACCESS_TOKEN_SECONDS = 2 * 60 * 60;
    private static final long REFRESH_TOKEN_SECONDS = 30L * 24 * 60 * 60;

    private static IdmSignInServer instance;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Set<String> registered = new HashSet<>();
    private final Map<String, String> periodicalAuth = new HashMap<>();
    private final Map<String, Session> byAccessToken = new HashMap<>();
    private final Map<String, Session> byRefreshToken = new HashMap<>();

    private static final class Session {
        String account;
        int loginType;
        String accessToken;
        String refreshToken;
        long aTokenExpiredDate;
        long rTokenExpiredDate;
    }

    public static synchronized IdmSignInServer start() throws IOException {
        if (instance == null) {
            instance = new IdmSignInServer();
        }
        return instance;
    }

    public static String host() {
        try {
            return "http://127.0.0.1:" + start().server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private IdmSignInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** An account that may log in by password. */
    public synchronized void addAccount(String loginName, String password) {
        passwords.put(loginName, password);
        registered.add(loginName);
    }

    /** The last code sent to this phone (the phone's inbox). */
    public synchronized String lastCode(String mobile) {
        return sentCodes.get(mobile);
    }

    /** Marks an account as due for periodical real-person auth at the given page. */
    public synchronized void requirePeriodicalAuth(String account, String faceCertUrl) {
        periodicalAuth.put(account, faceCertUrl);
    }

    /** Lets an issued access token run out (as time passing would). */
    public synchronized void expireAccessToken(String accessToken) {
        Session s = byAccessToken.get(accessToken);
        if (s != null) {
            s.aTokenExpiredDate = now() - 1;
        }
    }

    public synchronized boolean isSignedIn(String accessToken) {
        Session s = byAccessToken.get(accessToken);
        return s != null && s.aTokenExpiredDate > now();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String reply;
        synchronized (this) {
            if ("/systime".equals(path)) {
                reply = String.valueOf(now());
            } else {
                JsonObject request = parse(body);
                JsonObject data = request.has("requestData") && request.get("requestData").isJsonObject()
                        ? request.getAsJsonObject("requestData") : request;
                String appKey = str(request, "appKey");
                if (appKey == null || appKey.isEmpty()) {
                    reply = fail("4001", "appKey不能为空");
                } else {
                    reply = route(path, data, exchange.getRequestHeaders().getFirst("token"));
                }
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(String path, JsonObject data, String tokenHeader) {
        switch (path) {
            case "/cas/sdk/login/sendSms":
                return sendCode(str(data, "mobile"), false);
            case "/cas/sdk/register-login/sms/send":
                return sendCode(str(data, "mobile"), true);
            case "/cas/sdk/login/bySM":
                return codeLogin(str(data, "mobile"), str(data, "code"), 0);
            case "/cas/sdk/register-login/sms/verify":
                return codeLogin(str(data, "mobile"), str(data, "code"), 2);
            case "/cas/sdk/login/byPwd":
                return passwordLogin(str(data, "loginName"), str(data, "password"));
            case "/cas/sdk/accessToken/byRefreshToken":
                return refresh(str(data, "refreshToken"));
            case "/cas/sdk/accessToken/check":
                return check(str(data, "accessToken"));
            case "/cas/sdk/logout":
                return logout(str(data, "accessToken"), str(data, "refreshToken"));
            case "/cas/sdk/config/app":
                return configApp();
            case "/cas/sdk/account/self-check":
                return selfCheck(tokenHeader);
            default:
                return fail("404", "接口不存在");
        }
    }

    private String sendCode(String mobile, boolean registerLogin) {
        if (mobile == null || mobile.isEmpty()) {
            return fail("3001", "手机号不能为空");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        sentCodes.put(mobile, code);
        if (!registerLogin) {
            return ok(null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("bindStatus", registered.contains(mobile) ? 1 : 0);
        return ok(result);
    }

    private String codeLogin(String mobile, String code, int loginType) {
        String sent = mobile == null ? null : sentCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            return fail("3002", "验证码错误");
        }
        sentCodes.remove(mobile);
        registered.add(mobile);
        return ok(sessionJson(newSession(mobile, loginType)));
    }

    private String passwordLogin(String loginName, String encrypted) {
        String expected = loginName == null ? null : passwords.get(loginName);
        String password = decrypt(encrypted);
        if (expected == null || !expected.equals(password)) {
            return fail("3003", "账号或密码错误");
        }
        return ok(sessionJson(newSession(loginName, 1)));
    }

    private String refresh(String refreshToken) {
        Session s = refreshToken == null ? null : byRefreshToken.get(refreshToken);
        if (s == null) {
            return fail("5102", "无效rToken");
        }
        if (s.rTokenExpiredDate <= now()) {
            return fail("5103", "rToken已过期");
        }
        byAccessToken.remove(s.accessToken);
        s.accessToken = UUID.randomUUID().toString().replace("-", "");
        s.aTokenExpiredDate = now() + ACCESS_TOKEN_SECONDS;
        byAccessToken.put(s.accessToken, s);
        return ok(sessionJson(s));
    }

    private String check(String accessToken) {
        Session s = accessToken == null ? null : byAccessToken.get(accessToken);
        if (s == null || s.aTokenExpiredDate <= now()) {
            return fail("5101", "aToken已失效");
        }
        s.aTokenExpiredDate = now() + ACCESS_TOKEN_SECONDS;
        return ok(sessionJson(s));
    }

    private String logout(String accessToken, String refreshToken) {
        Session s = accessToken == null ? null : byAccessToken.remove(accessToken);
        if (refreshToken != null) {
            byRefreshToken.remove(refreshToken);
        }
        if (s != null) {
            byRefreshToken.remove(s.refreshToken);
        }
        return ok(null);
    }

    private String configApp() {
        JsonObject config = new JsonObject();
        config.addProperty("pwdLogin", true);
        config.addProperty("smsLogin", true);
        config.addProperty("registerLogin", true);
        return ok(config);
    }

    private String selfCheck(String accessToken) {
        Session s = accessToken == null ? null : byAccessToken.get(accessToken);
        if (s == null || s.aTokenExpiredDate <= now()) {
            return fail("5101", "aToken已失效");
        }
        String url = periodicalAuth.get(s.account);
        if (url == null) {
            return fail("1", "无需定期实人认证");
        }
        JsonObject result = new JsonObject();
        result.addProperty("faceCertUrl", url);
        result.addProperty("tips", "请完成定期实人认证");
        return ok(result);
    }

    private Session newSession(String account, int loginType) {
        Session s = new Session();
        s.account = account;
        s.loginType = loginType;
        s.accessToken = UUID.randomUUID().toString().replace("-", "");
        s.refreshToken = UUID.randomUUID().toString().replace("-", "");
        s.aTokenExpiredDate = now() + ACCESS_TOKEN_SECONDS;
        s.rTokenExpiredDate = now() + REFRESH_TOKEN_SECONDS;
        byAccessToken.put(s.accessToken, s);
        byRefreshToken.put(s.refreshToken, s);
        return s;
    }

    private JsonObject sessionJson(Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", s.accessToken);
        o.addProperty("refreshToken", s.refreshToken);
        o.addProperty("aTokenExpiredDate", String.valueOf(s.aTokenExpiredDate));
        o.addProperty("rTokenExpiredDate", String.valueOf(s.rTokenExpiredDate));
        o.addProperty("account", s.account);
        o.addProperty("loginType", s.loginType);
        return o;
    }

    private String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] all = Base64.getMimeDecoder().decode(encrypted);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < all.length; offset += 128) {
                out.write(cipher.doFinal(all, offset, Math.min(128, all.length - offset)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("message", "成功");
        if (data != null) {
            o.add("data", data);
        }
        return gson.toJson(o);
    }

    private String fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return gson.toJson(o);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Runs the stand-in on its own: java ... standin.idm.IdmSignInServer [loginName password ...].
     * Prints the host setting, then serves until stopped.
     */
    public static void main(String[] args) throws Exception {
        IdmSignInServer server = start();
        for (int i = 0; i + 1 < args.length; i += 2) {
            server.addAccount(args[i], args[i + 1]);
        }
        System.out.println("idm_auth_current_host=" + host());
        Thread.currentThread().join();
    }
}
