// Stand-in for the app's own backend (the server behind ApiConfig.getHost(), which can't be had here) and the Maia
// platform hosts the code names: a small HTTPS server (443) and HTTP server (80) on 127.0.0.2, the address that the
// test JVMs' hosts file (stubs/hosts, -Djdk.net.hosts.file) gives those names. It speaks the app's signing and
// encryption, keeps what the app posts in a BackendStore, and answers the paths the app calls (BackendRoutes) from
// that store. Start it and have the JVM trust its certificate (named for the hosts file's names).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AppBackend {
    public static final String CONTEXT = "/c4-openapi";
    /** The loopback address the hosts file gives the code's hosts; nothing else listens there. */
    public static final String ADDRESS = "127.0.0.2";
    /** The app backend's host (ApiConfig.getHost()). */
    static final String HOST = "openapi.example";
    static final String STORE_PASSWORD = "backend";

    private static AppBackend running;

    private final HttpsServer server;
    private final HttpServer plainServer;
    private final BackendCrypto crypto = new BackendCrypto();
    private final BackendStore store = new BackendStore();
    private final BackendRoutes routes;
    private final File keyStoreFile;
    private final File filesDir;

    private AppBackend(int port, int plainPort, File dir) throws Exception {
        dir.mkdirs();
        keyStoreFile = sharedKeyStore(dir);
        filesDir = new File(dir, "files");
        filesDir.mkdirs();
        makeKeyStore(keyStoreFile);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(ADDRESS, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        plainServer = plainPort < 0 ? null : HttpServer.create(new InetSocketAddress(ADDRESS, plainPort), 0);
        routes = new BackendRoutes(this);
        for (HttpServer s : plainServer == null ? new HttpServer[] {server} : new HttpServer[] {server, plainServer}) {
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "app-backend");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", this::handle);
            s.start();
        }
    }

    /**
     * Starts the stand-in on the default ports (443 and 80; binding them takes root, as CI runs), keeping its files
     * (certificate, uploads) in a new temp folder.
     */
    public static synchronized AppBackend start() {
        try {
            return start(443, 80, Files.createTempDirectory("app-backend").toFile());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** HTTPS on port, HTTP on plainPort (none when negative). */
    public static synchronized AppBackend start(int port, int plainPort, File dir) {
        try {
            running = new AppBackend(port, plainPort, dir);
            return running;
        } catch (Exception e) {
            throw new IllegalStateException("app backend stand-in failed to start", e);
        }
    }

    /** The stand-in last started in this process, or null. */
    public static AppBackend running() {
        return running;
    }

    public void stop() {
        server.stop(0);
        if (plainServer != null) {
            plainServer.stop(0);
        }
        if (running == this) {
            running = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The app's host setting (SP "xdj_current_host") that reaches this stand-in: the code's default host
     * (ApiConfig.getHost()) on the default port; the app puts "https://" before it.
     */
    public String host() {
        return HOST + (port() == 443 ? "" : ":" + port()) + CONTEXT;
    }

    public String baseUrl() {
        return "https://" + host();
    }

    /** The server's RSA public key (Base64, X.509), for AppConfig's rsaPublicKey. */
    public String rsaPublicKey() {
        return crypto.publicKey();
    }

    public String appId() {
        return crypto.appId;
    }

    public String appSecret() {
        return crypto.appSecret;
    }

    /** Keeps a file as if uploaded (e.g. an H5 package); returns the URL it downloads from. */
    public String addFile(String fileName, String contentType, byte[] data) {
        try {
            String id = java.util.UUID.randomUUID().toString().replace("-", "");
            Files.write(new File(filesDir, id).toPath(), data);
            JsonObject record = new JsonObject();
            record.addProperty("id", id);
            record.addProperty("fileName", fileName);
            record.addProperty("contentType", contentType);
            record.addProperty("size", data.length);
            record.addProperty("url", baseUrl() + "/files/" + id + "/" + fileName);
            store.add("uploads", record);
            return record.get("url").getAsString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public BackendStore store() {
        return store;
    }

    File filesDir() {
        return filesDir;
    }

    /** A PKCS12 trust store holding the stand-in's certificate (password "backend"). */
    public File trustStore() {
        return keyStoreFile;
    }

    /** Makes this JVM's default trust store the stand-in's certificate, so okhttp clients built after it trust it. */
    public void trustForThisJvm() {
        System.setProperty("javax.net.ssl.trustStore", keyStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * One certificate per JVM (named in a system property), so every stand-in a process starts, and every client
     * that trusts one of them, agree even across class loaders.
     */
    private static synchronized File sharedKeyStore(File dir) {
        String path = System.getProperty("backend.keyStore");
        if (path == null) {
            path = new File(dir, "backend.p12").getAbsolutePath();
            System.setProperty("backend.keyStore", path);
        }
        return new File(path);
    }

    /** The running stand-in of this class loader, else a new one. */
    public static synchronized AppBackend shared() {
        return running != null ? running : start();
    }

    private static void makeKeyStore(File file) throws Exception {
        if (file.exists()) {
            return;
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "san=" + subjectAltNames(),
                "-storetype", "PKCS12", "-keystore", file.getAbsolutePath(),
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        String out = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    /** The certificate's names: the address and every name the hosts file (jdk.net.hosts.file) gives it. */
    private static String subjectAltNames() throws IOException {
        Set<String> names = new LinkedHashSet<>();
        names.add("dns:" + HOST);
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            for (String line : Files.readAllLines(new File(hosts).toPath())) {
                String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
                for (int i = 1; i < fields.length && ADDRESS.equals(fields[0]); i++) {
                    names.add("dns:" + fields[i]);
                }
            }
        }
        return String.join(",", names) + ",ip:" + ADDRESS;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- one exchange: check the signature, open the body, run the route, seal the reply ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            BackendCall call = read(exchange);
            if (call.rawResponse) {
                return;
            }
            JsonElement data;
            try {
                data = routes.dispatch(call, exchange);
                if (call.rawResponse) {
                    return;
                }
                if (call.rawJson != null) {
                    sendRaw(exchange, call);
                    return;
                }
            } catch (BackendCall.ApiError e) {
                reply(exchange, call, e.httpCode, failure(e.status, e.getMessage()));
                return;
            }
            JsonObject ok = new JsonObject();
            ok.addProperty("status", "ok");
            ok.add("data", data);
            reply(exchange, call, 200, ok);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", failure("500", String.valueOf(e)).toString());
        } finally {
            exchange.close();
        }
    }

    private BackendCall read(HttpExchange exchange) throws IOException {
        BackendCall call = new BackendCall();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        call.headers = exchange.getRequestHeaders();
        call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        call.body = readAll(exchange.getRequestBody());
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            call.body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(call.body)));
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                call.params.addProperty(key, value);
            }
        }
        // The signed headers: when present they must check out.
        String signature = call.header("Signature");
        if (signature != null) {
            if (!crypto.appId.equals(call.header("App-Id"))
                    || !crypto.signatureValid(signature, call.method, call.path,
                    String.valueOf(call.header("TimeStamp")), String.valueOf(call.header("Nonce")))) {
                rejectUnsigned(exchange, call, "签名校验失败");
                return call;
            }
        }
        call.aesKey = crypto.rsaDecrypt(call.header("Security-Key"));
        String text = new String(call.body, StandardCharsets.UTF_8).trim();
        boolean form = call.contentType != null && (call.contentType.startsWith("multipart/")
                || call.contentType.startsWith("application/x-www-form-urlencoded"));
        if (!text.isEmpty() && form && call.contentType.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if ("aesKey".equals(key)) {
                    call.aesKey = call.aesKey == null ? value : call.aesKey;
                } else if (!"rsaPublicKey".equals(key)) {
                    call.params.addProperty(key, value);
                }
            }
        } else if (!text.isEmpty() && !form) {
            if (text.startsWith("{")) {
                // Plain JSON: sent so when the app has no RSA key; it may carry the reply key itself.
                JsonObject plain = JsonParser.parseString(text).getAsJsonObject();
                if (call.aesKey == null && plain.has("aesKey") && !plain.get("aesKey").isJsonNull()) {
                    call.aesKey = plain.get("aesKey").getAsString();
                }
                plain.remove("aesKey");
                plain.remove("rsaPublicKey");
                merge(call.params, plain);
            } else if (text.startsWith("[")) {
                call.params.add("list", JsonParser.parseString(text));
            } else {
                if (call.aesKey == null) {
                    rejectUnsigned(exchange, call, "缺少密钥");
                    return call;
                }
                JsonObject sealed = JsonParser.parseString(BackendCrypto.aesDecrypt(text, call.aesKey)).getAsJsonObject();
                if (!sealed.has("sign") || !crypto.bodySignValid(sealed, sealed.get("sign").getAsString())) {
                    rejectUnsigned(exchange, call, "参数签名校验失败");
                    return call;
                }
                sealed.remove("sign");
                merge(call.params, sealed);
            }
        }
        call.user = store.userForToken(bearer(call.header("Authorization")));
        return call;
    }

    private void rejectUnsigned(HttpExchange exchange, BackendCall call, String message) throws IOException {
        call.rawResponse = true;
        send(exchange, 401, "application/json", failure("401", message).toString());
    }

    private static String bearer(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return authorization.substring("Bearer ".length());
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            into.add(entry.getKey(), entry.getValue());
        }
    }

    static JsonObject failure(String status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("msg", message);
        return error;
    }

    /** Sealed with the caller's AES key when it sent one ({"resp": ...}), else plain. */
    private void reply(HttpExchange exchange, BackendCall call, int code, JsonObject result) throws IOException {
        String text;
        if (call.aesKey != null && !call.aesKey.isEmpty()) {
            JsonObject wrapper = new JsonObject();
            wrapper.add("resp", result);
            text = BackendCrypto.aesEncrypt(wrapper.toString(), call.aesKey);
        } else {
            text = result.toString();
        }
        send(exchange, code, "application/json", text);
    }

    /** Plain JSON; gzip-compressed when the caller asked for gzip (Sharp reads it so). */
    private static void sendRaw(HttpExchange exchange, BackendCall call) throws IOException {
        byte[] bytes = call.rawJson.toString().getBytes(StandardCharsets.UTF_8);
        String accept = call.header("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        send(exchange, 200, "application/json", bytes);
    }

    static void send(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        send(exchange, code, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /**
     * Runs the stand-in on its own: java -Djdk.net.hosts.file=stubs/hosts ... backend.AppBackend [port] [folder]
     * [seed.json ...] (HTTPS on port, default 443, and HTTP on 80 with it). Prints the host setting, the keys and
     * the trust store, then serves until stopped.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        File dir = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("app-backend").toFile();
        AppBackend backend = start(port, port == 443 ? 80 : -1, dir);
        for (int i = 2; i < args.length; i++) {
            backend.store().seed(new String(Files.readAllBytes(new File(args[i]).toPath()), StandardCharsets.UTF_8));
        }
        System.out.println("xdj_current_host=" + backend.host());
        System.out.println("appId=" + backend.appId());
        System.out.println("appSecret=" + backend.appSecret());
        System.out.println("rsaPublicKey=" + backend.rsaPublicKey());
        System.out.println("trustStore=" + backend.trustStore() + " (PKCS12, password " + STORE_PASSWORD + ")");
        Thread.currentThread().join();
    }

}
