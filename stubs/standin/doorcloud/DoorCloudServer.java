package standin.doorcloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvetec.opendoor.util.CipherUtil;
import com.welvetec.qdaccess.ProtocolHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the door vendor's cloud (the HttpApiService endpoints, BaseService.Environment2.LOCAL):
 * a plain HTTP server on 127.0.0.1:18590 that speaks the access protocol's cipher on the form field
 * "body" and on the reply. It maps outer user ids to inner ids, lists the doors a run gives it
 * (addDoor) and keeps the open and flow records posted to it.
 */
public class DoorCloudServer {

    public static final int PORT = 18590;

    private static DoorCloudServer instance;

    private final HttpServer server;
    private final Map<String, Long> innerIds = new HashMap<>();
    private final Map<String, JsonArray> doorsByUser = new HashMap<>();
    private final List<JsonObject> openRecords = new ArrayList<>();
    private final List<JsonObject> flowRecords = new ArrayList<>();

    public static synchronized DoorCloudServer start() throws IOException {
        if (instance == null) {
            instance = new DoorCloudServer();
        }
        return instance;
    }

    private DoorCloudServer() throws IOException {
        // A server left by another class loader of this JVM (a test sandbox) gives the port up.
        Object previous = System.getProperties().get(DoorCloudServer.class.getName());
        if (previous instanceof HttpServer) {
            ((HttpServer) previous).stop(0);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        System.getProperties().put(DoorCloudServer.class.getName(), server);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * A door that the outer user may open.
     */
    public synchronized void addDoor(String outerUserId, String mac, String gateName, String outerProjectId, String position) {
        JsonObject door = new JsonObject();
        door.addProperty("mac", mac);
        door.addProperty("gate_name", gateName);
        door.addProperty("outer_project_id", outerProjectId);
        door.addProperty("position_str", position);
        doorsByUser.computeIfAbsent(outerUserId, k -> new JsonArray()).add(door);
        innerId(outerUserId);
    }

    public synchronized List<JsonObject> getOpenRecords() {
        return new ArrayList<>(openRecords);
    }

    public synchronized List<JsonObject> getFlowRecords() {
        return new ArrayList<>(flowRecords);
    }

    private long innerId(String outerUserId) {
        return innerIds.computeIfAbsent(outerUserId, k -> 1000L + innerIds.size());
    }

    private String outerOf(long innerId) {
        for (Map.Entry<String, Long> e : innerIds.entrySet()) {
            if (e.getValue() == innerId) {
                return e.getKey();
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject data = new JsonObject();
        int status = 200;
        try {
            JsonObject req = readBody(exchange.getRequestBody());
            synchronized (this) {
                if (path.endsWith("/userV2Api/getInnerUserId")) {
                    data.addProperty("innerUserId", innerId(req.get("outerAppUserId").getAsString()));
                } else if (path.endsWith("/Basedata_Bj_App_User_Api/get_app_user_id/")) {
                    data.addProperty("app_user_id", innerId(req.get("outer_app_user_id").getAsString()));
                } else if (path.endsWith("/AppUserApi/get_app_user_can_open_door_list/")) {
                    String outer = outerOf(req.get("inner_app_user_id").getAsLong());
                    JsonArray doors = outer != null ? doorsByUser.get(outer) : null;
                    data.add("brake_machine_list", doors != null ? doors : new JsonArray());
                } else if (path.endsWith("/BrakeOpenTimeApi/set_brake_open_time_list/")) {
                    keep(req, openRecords);
                } else if (path.endsWith("/Brake_Open_Time_Api/uploads/")) {
                    keep(req, flowRecords);
                } else {
                    status = 404;
                }
            }
        } catch (Exception e) {
            status = 400;
        }
        byte[] out;
        if (status == 200) {
            JsonObject resp = new JsonObject();
            resp.addProperty("code", 200);
            resp.addProperty("msg", "ok");
            resp.add("data", data);
            try {
                out = CipherUtil.encode(ProtocolHelper.encrypt(new Gson().toJson(resp).getBytes(StandardCharsets.UTF_8)), 8)
                        .getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IOException(e);
            }
        } else {
            out = ("status " + status).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void keep(JsonObject req, List<JsonObject> into) {
        for (JsonElement record : req.getAsJsonArray("record_list")) {
            into.add(record.getAsJsonObject());
        }
    }

    /**
     * The form field "body": base64 of the encrypted request JSON.
     */
    private static JsonObject readBody(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        String form = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        for (String field : form.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0 && "body".equals(field.substring(0, eq))) {
                String text = URLDecoder.decode(field.substring(eq + 1), "UTF-8");
                byte[] json = ProtocolHelper.decrypt(CipherUtil.decode(text, 8));
                return JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no body");
    }
}
