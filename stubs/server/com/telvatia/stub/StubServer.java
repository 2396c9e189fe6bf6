/*
 * Stand-in for the app's backend and for WeChat's SNS API, which can't be had here: an HTTP server
 * on 127.0.0.1 port 80 (the JVM's hosts file, stubs/server/hosts, maps every host the app names to
 * it), holding its data in memory, seeded from seed.json beside this file. Every answer is computed
 * from the request and what the store holds, in the {code, msg, data} envelope the app reads.
 * The routes live in the *Api classes of this package, one per area.
 */
package com.telvatia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final int PORT = 80;
    /** What the app's code answers with on success. */
    public static final int OK = 200;

    /** The data files beside this class: the accounts and devices first, then each area's. */
    private static final String[] SEEDS = {"seed.json", "seed-devices.json", "seed-company.json", "seed-service.json",
            "seed-repair.json", "seed-finance.json", "seed-lease.json", "seed-integral.json", "seed-devicedata.json"};
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static StubServer instance;

    /** The store: one JSON tree, seeded from seed.json. */
    public final JsonObject db;
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A route for the logged-in user: without one the app is told to log in (unauthorized). */
    interface UserHandler {
        Object handle(Req req, JsonObject user) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(sb, "([^/]+)");
            }
            m.appendTail(sb);
            pattern = Pattern.compile("/?" + sb);
        }
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server can't listen on port " + PORT, e);
            }
        }
        return instance;
    }

    private StubServer() throws IOException {
        db = new JsonObject();
        reset();
        AccountApi.register(this);
        DeviceApi.register(this);
        DeviceDataApi.register(this);
        CompanyApi.register(this);
        ServiceApi.register(this);
        RepairApi.register(this);
        FinanceApi.register(this);
        LeaseApi.register(this);
        IntegralApi.register(this);
        // a loopback address of this machine; the hosts file names the same one
        http = HttpServer.create(new InetSocketAddress(System.getProperty("telvatia.stub.ip", "127.0.0.1"), PORT), 50);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Puts the store back to the seed, so each test starts from the same data. */
    public void reset() throws IOException {
        synchronized (db) {
            for (String k : new ArrayList<>(db.keySet())) {
                db.remove(k);
            }
            for (String area : SEEDS) {
                try (InputStream in = StubServer.class.getResourceAsStream(area)) {
                    if (in == null) {
                        continue;
                    }
                    // each area's file adds its tables, and rows to the tables already there
                    JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                        if (db.has(e.getKey()) && e.getValue().isJsonArray()) {
                            db.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                        } else {
                            db.add(e.getKey(), e.getValue());
                        }
                    }
                }
            }
        }
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    void route(String method, String path, UserHandler handler) {
        route(method, path, r -> {
            JsonObject u = r.user();
            return u == null ? unauthorized() : handler.handle(r, u);
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Req req = new Req(this, ex);
            Object result = null;
            boolean found = false;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(req.path);
                if (r.method.equals(req.method) && m.matches()) {
                    for (int i = 0; i < r.names.size(); i++) {
                        req.pathParams.put(r.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                    }
                    synchronized (db) {
                        result = r.handler.handle(req);
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                status = 404;
                result = envelope(404, "no such path: " + req.method + " " + req.path, null);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = req.responseType;
            } else {
                out = GSON.toJson(result instanceof JsonElement ? result : GSON.toJsonTree(result))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(envelope(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- envelopes ----

    static JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject ok(Object data) {
        return envelope(OK, "success", data);
    }

    /** The LdpSrv/* endpoints answer success with 1000. */
    static JsonObject ok1000(Object data) {
        return envelope(1000, "success", data);
    }

    static JsonObject fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    /** One page of a list, as {total, pageNum, pageSize, pages, list}. */
    static JsonObject page(List<JsonElement> all, int pageNum, int pageSize) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, (pageNum - 1) * pageSize);
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.addProperty("pageNum", pageNum);
        o.addProperty("pageSize", pageSize);
        o.addProperty("pages", (all.size() + pageSize - 1) / pageSize);
        o.addProperty("isLastPage", from + pageSize >= all.size());
        o.add("list", list);
        return o;
    }

    /** One page in the {hasNextPage, nextPage, LIST} shape that the news and machine lists read. */
    static JsonObject nextPage(List<JsonElement> all, int pageNum, int pageSize, String listName) {
        JsonObject page = page(all, pageNum, pageSize);
        boolean more = !page.get("isLastPage").getAsBoolean();
        JsonObject o = new JsonObject();
        o.addProperty("hasNextPage", more);
        o.addProperty("nextPage", more ? pageNum + 1 : 0);
        o.add(listName, page.get("list"));
        return o;
    }

    // ---- the store ----

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The first row whose field has the value; reads under the store's lock, as tests read it too. */
    public JsonObject find(String table, String field, String value) {
        List<JsonObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (db) {
            for (JsonElement e : table(table)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                    found.add(o);
                }
            }
        }
        return found;
    }

    int nextId(String table, String idField) {
        int max = 0;
        for (JsonElement e : table(table)) {
            JsonElement id = e.getAsJsonObject().get(idField);
            if (id != null && !id.isJsonNull()) {
                max = Math.max(max, id.getAsInt());
            }
        }
        return max + 1;
    }

    /** A request: method, path (without the leading "/"), query, body fields and the caller. */
    public static class Req {
        final StubServer server;
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> pathParams = new LinkedHashMap<>();
        final byte[] bodyBytes;
        final String contentType;
        JsonObject body = new JsonObject();
        final JsonObject auth;
        String responseType = "application/octet-stream";

        Req(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getPath();
            path = p.startsWith("/") ? p.substring(1) : p;
            parseForm(ex.getRequestURI().getRawQuery(), query);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            bodyBytes = buf.toByteArray();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
            String text = new String(bodyBytes, StandardCharsets.UTF_8).trim();
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(text, form);
                for (Map.Entry<String, String> e : form.entrySet()) {
                    body.addProperty(e.getKey(), e.getValue());
                }
            } else if (text.startsWith("{")) {
                body = JsonParser.parseString(text).getAsJsonObject();
            }
            String a = ex.getRequestHeaders().getFirst("Authorization");
            JsonObject parsed = new JsonObject();
            try {
                if (a != null && a.trim().startsWith("{")) {
                    parsed = JsonParser.parseString(a).getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // not JSON: no user
            }
            auth = parsed;
        }

        private static void parseForm(String raw, Map<String, String> into) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            }
        }

        /** A value from the path, the query or the body, in that order; null if none. */
        String param(String name) {
            if (pathParams.containsKey(name)) {
                return pathParams.get(name);
            }
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String param(String name, String def) {
            String v = param(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int intParam(String name, int def) {
            String v = param(name);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user that the Authorization header {userId, token} names, or null. */
        JsonObject user() {
            if (!auth.has("userId") || !auth.has("token")) {
                return null;
            }
            JsonObject u = server.find("users", "userId", auth.get("userId").getAsString());
            return u != null && u.has("token") && u.get("token").getAsString().equals(auth.get("token").getAsString())
                    ? u : null;
        }
    }

    /** Thrown by a handler that needs a user and has none: answered as the app's 401. */
    static JsonObject unauthorized() {
        return fail(401, "请先登录");
    }
}
