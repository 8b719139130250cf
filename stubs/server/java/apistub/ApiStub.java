// Stand-in for the app's API server (not available here): an HTTP server on 127.0.0.1 that speaks the app's protocol.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server, its route table and the protocol. Replies are {@code {code, msg, data}} with HTTP 200;
 * code 0 is success, 401 a missing or unknown Bearer token (sent with HTTP 200, as the app handles the
 * 401 in the body). Paths without a route answer HTTP 404 and are logged to stderr.
 * System properties: apistub.port (default 18080, 0 = a free port), apistub.seed (seed folder),
 * apistub.log (true = log each request).
 */
public final class ApiStub {
    public static final String PREFIX = "/jyb-staff/";
    public static final String CLIENT_ID = "api", CLIENT_SECRET = "secret";
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static ApiStub running;

    public final int port;
    public final Store store = new Store();
    final Map<String, Integer> tokens = new ConcurrentHashMap<>();        // access token -> employee id
    final Map<String, Integer> refreshTokens = new ConcurrentHashMap<>(); // refresh token -> employee id
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger fileSeq = new AtomicInteger();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService pool;
    private final boolean log = Boolean.getBoolean("apistub.log");

    private ApiStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "apistub"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        this.port = server.getAddress().getPort();
        StaffRoutes.install(this);
        store.load();
        server.start();
    }

    /** Starts the server on apistub.port, or returns the one already running in this JVM. */
    public static synchronized ApiStub start() {
        if (running == null) {
            try { running = new ApiStub(Integer.getInteger("apistub.port", 18080)); }
            catch (IOException e) { throw new IllegalStateException("apistub: cannot listen", e); }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) { running.server.stop(0); running.pool.shutdownNow(); running = null; }
    }

    /** Starts if needed, then reloads the seed and forgets tokens and uploaded files. */
    public static synchronized ApiStub reset() {
        ApiStub s = start();
        synchronized (s) { s.store.load(); s.tokens.clear(); s.refreshTokens.clear(); s.files.clear(); }
        return s;
    }

    public static void main(String[] args) {
        ApiStub s = start();
        System.out.println("apistub: listening on " + s.url("/") + " (app paths under " + PREFIX + ")");
    }

    public String url(String path) { return "http://127.0.0.1:" + port + path; }

    /** Issues a token for the employee with this mobile, as a login would (for tests that start logged in). */
    public synchronized String login(String mobile) {
        JsonObject e = store.findBy("employees", "mobile", mobile);
        if (e == null) throw new IllegalArgumentException("no employee with mobile " + mobile);
        return issueToken(e.get("id").getAsInt()).get("access_token").getAsString();
    }

    JsonObject issueToken(int employeeId) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        tokens.put(access, employeeId);
        refreshTokens.put(refresh, employeeId);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", access);
        t.addProperty("token_type", "bearer");
        t.addProperty("refresh_token", refresh);
        t.addProperty("expires_in", 7199);
        t.addProperty("scope", "all");
        return t;
    }

    // ---------------------------------------------------------------- route table

    public interface Handler { Object handle(Req r) throws Exception; }

    /** method + path pattern ({name} matches one segment); a path without a leading '/' goes under /jyb-staff/. */
    public static final class Route {
        final String method; final String[] segs; final Handler handler;
        boolean open; JsonElement empty = new JsonObject();
        Route(String method, String path, Handler h) { this.method = method; this.segs = path.split("/"); this.handler = h; }
        /** Served without a Bearer token (the app calls it before login, with its Basic client credentials). */
        public Route open() { open = true; return this; }
        /** The app reads data as an array (FigoHttpArrayResult): failures carry data []. */
        public Route array() { empty = new JsonArray(); return this; }
        /** The app reads data as a string (FigoHttpStringResult): failures carry data "". */
        public Route string() { empty = new JsonPrimitive(""); return this; }

        Map<String, String> match(String method, String[] p) {
            if (!this.method.equals(method) || p.length != segs.length) return null;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < p.length; i++) {
                if (segs[i].startsWith("{") && segs[i].endsWith("}")) vars.put(segs[i].substring(1, segs[i].length() - 1), p[i]);
                else if (!segs[i].equals(p[i])) return null;
            }
            return vars;
        }
    }

    public Route on(String method, String path, Handler h) {
        Route r = new Route(method, path.startsWith("/") ? path : PREFIX + path, h);
        routes.add(r);
        return r;
    }

    /** GET page, GET {id}, POST, PATCH {id} (or with the id in the body), PUT {id}, DELETE {id} on one collection. */
    public void crud(String path, String coll) {
        on("GET", path, list(coll));
        on("GET", path + "/{id}", get(coll));
        on("POST", path, create(coll));
        on("PATCH", path, patch(coll));
        on("PATCH", path + "/{id}", patch(coll));
        on("PUT", path + "/{id}", put(coll));
        on("DELETE", path + "/{id}", delete(coll));
    }

    // Handler factories for one collection; the query's fields filter, page/size/sort page it.
    public Handler list(String coll) { return r -> Store.page(store.filter(coll, r.query), r.query); }
    public Handler array(String coll) { return r -> Store.toArray(store.filter(coll, r.query)); }
    public Handler get(String coll) { return r -> store.require(coll, r.id()); }
    public Handler create(String coll) { return r -> store.insert(coll, r.body()); }
    public Handler patch(String coll) { return r -> store.merge(coll, r.id(), r.body()); }
    public Handler put(String coll) { return r -> store.replace(coll, r.id(), r.body()); }
    public Handler delete(String coll) { return r -> { store.delete(coll, r.id()); return new JsonObject(); }; }

    /** A failure in the app's protocol: HTTP 200, {code, msg, data}. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        public ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    public static ApiError fail(int code, String msg) { return new ApiError(code, msg); }

    /** A reply outside the {code, msg, data} wrapper (OAuth, files, H5 pages). */
    public static final class Reply {
        final int status; final String type; final byte[] body;
        public Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        public static Reply json(int status, JsonElement e) {
            return new Reply(status, "application/json;charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- request

    public static final class Part {
        public final String name, filename, type; public final byte[] data;
        Part(String name, String filename, String type, byte[] data) { this.name = name; this.filename = filename; this.type = type; this.data = data; }
        public String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    public static final class Req {
        public final ApiStub stub;
        public final String method, path;
        public final Map<String, List<String>> query;
        public final Map<String, List<String>> form = new LinkedHashMap<>();
        public final List<Part> parts = new ArrayList<>();
        public final Map<String, String> vars = new LinkedHashMap<>();
        public final byte[] raw;
        final HttpExchange ex;
        /** The logged-in employee's stored record (live), or null. */
        public JsonObject user;

        Req(ApiStub stub, HttpExchange ex) throws IOException {
            this.stub = stub; this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getPath();
            query = parseQuery(ex.getRequestURI().getRawQuery());
            raw = readAll(ex.getRequestBody());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) form.putAll(parseQuery(new String(raw, StandardCharsets.UTF_8)));
            if (type != null && type.startsWith("multipart/")) parseMultipart(type);
        }

        public String header(String name) { return ex.getRequestHeaders().getFirst(name); }
        public String q(String key) { List<String> v = query.get(key); return v == null || v.isEmpty() ? null : v.get(0); }
        /** A form field, or the query parameter of that name. */
        public String field(String key) { List<String> v = form.get(key); return v == null || v.isEmpty() ? q(key) : v.get(0); }
        public String var(String key) { return vars.get(key); }
        public int id() {
            if (vars.containsKey("id")) return Integer.parseInt(vars.get("id"));
            JsonObject b = body();
            if (b.has("id") && !b.get("id").isJsonNull()) return b.get("id").getAsInt();
            throw fail(1, "缺少 id");
        }
        /** The JSON body ({} if empty). */
        public JsonObject body() {
            JsonElement e = json();
            if (e.isJsonObject()) return e.getAsJsonObject();
            throw fail(1, "请求体不是 JSON 对象");
        }
        public JsonElement json() {
            String s = new String(raw, StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s);
        }
        /** Basic credentials as {user, password}, or null. */
        String[] basic() {
            String a = header("Authorization");
            if (a == null || !a.regionMatches(true, 0, "Basic ", 0, 6)) return null;
            String s = new String(Base64.getDecoder().decode(a.substring(6).trim()), StandardCharsets.UTF_8);
            int i = s.indexOf(':');
            return i < 0 ? null : new String[]{s.substring(0, i), s.substring(i + 1)};
        }

        private void parseMultipart(String type) {
            int b = type.indexOf("boundary=");
            if (b < 0) return;
            String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(raw, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
                start += 2; // CRLF after the delimiter
                int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(raw, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(raw, headEnd + 4, data, 0, data.length);
                String name = null, filename = null, ptype = null;
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) { name = attr(line, "name"); filename = attr(line, "filename"); }
                    else if (lower.startsWith("content-type:")) ptype = line.substring(13).trim();
                }
                parts.add(new Part(name, filename, ptype, data));
                if (filename == null && name != null) form.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
                pos = next;
            }
        }

        private static String attr(String line, String key) {
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
            }
            return null;
        }
    }

    // ---------------------------------------------------------------- serving

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            reply = dispatch(new Req(this, ex));
        } catch (Exception e) {
            System.err.println("apistub: " + line + " failed: " + e);
            e.printStackTrace();
            reply = wrap(500, e.toString(), new JsonObject(), 500);
        }
        if (log) System.err.println("apistub: " + line + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
    }

    private Reply dispatch(Req r) throws Exception {
        String[] p = r.path.split("/");
        Route best = null;
        Map<String, String> bestVars = null;
        for (Route route : routes) {
            Map<String, String> v = route.match(r.method, p);
            if (v != null && (bestVars == null || v.size() < bestVars.size())) { best = route; bestVars = v; }
        }
        if (best == null) {
            if (r.path.startsWith("/files/") && r.method.equals("GET")) return file(r.path.substring(7));
            if (!r.path.startsWith(PREFIX) && r.method.equals("GET")) return h5(r);
            System.err.println("apistub: no route for " + r.method + " " + r.path);
            return wrap(404, "no stand-in route for " + r.method + " " + r.path, new JsonObject(), 404);
        }
        r.vars.putAll(bestVars);
        synchronized (this) {
            String a = r.header("Authorization");
            Integer uid = a != null && a.regionMatches(true, 0, "Bearer ", 0, 7) ? tokens.get(a.substring(7).trim()) : null;
            r.user = uid == null ? null : store.find("employees", uid);
            if (!best.open && r.user == null) return wrap(401, "您的登录账号已过期，请重新登录", best.empty, 200);
            try {
                Object out = best.handler.handle(r);
                if (out instanceof Reply) return (Reply) out;
                JsonElement data = out == null ? best.empty : out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out);
                return wrap(0, "success", data, 200);
            } catch (ApiError e) {
                return wrap(e.code, e.getMessage(), best.empty, 200);
            }
        }
    }

    private static Reply wrap(int code, String msg, JsonElement data, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return Reply.json(status, o);
    }

    /** Keeps each uploaded file part in memory and returns the URLs it is served at. */
    public JsonArray saveUploads(Req r) {
        JsonArray urls = new JsonArray();
        for (Part part : r.parts) {
            if (part.filename == null) continue;
            String name = fileSeq.incrementAndGet() + "-" + part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, part.data);
            urls.add(url("/files/" + name));
        }
        if (urls.size() == 0) throw fail(1, "没有上传文件");
        return urls;
    }

    /** An uploaded file, else a file of the seed's files/ folder (the seed's documents and resources). */
    private Reply file(String name) {
        byte[] data = files.get(name);
        File seeded = new File(new File(Store.seedDir(), "files"), name);
        if (data == null && !name.contains("..") && seeded.isFile()) {
            try { data = Files.readAllBytes(seeded.toPath()); } catch (IOException e) { throw new IllegalStateException(e); }
        }
        if (data == null) return new Reply(404, "text/plain;charset=UTF-8", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        String type = URLConnection.guessContentTypeFromName(name);
        return new Reply(200, type == null ? "application/octet-stream" : type, data);
    }

    /** Any other GET is an H5 page of the app's H5 host: a tiny page that names its path. */
    private Reply h5(Req r) {
        String q = r.ex.getRequestURI().getRawQuery();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>H5 " + esc(r.path) + "</title></head>"
                + "<body><h1>H5 page stand-in</h1><p id=\"path\">" + esc(r.path) + "</p><p id=\"query\">"
                + esc(q == null ? "" : q) + "</p></body></html>";
        return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    // ---------------------------------------------------------------- small utilities

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : decode(pair.substring(i + 1));
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return m;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static List<String> one(String v) { return Collections.singletonList(v); }
}
