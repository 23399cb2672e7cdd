/*
 * Stand-in for the app's API server (the server behind NetAPIManager and the video code's
 * https://*.example/v1/streams/... URLs), which cannot be had here. Plain JDK HTTP server on
 * 127.0.0.1; the app is pointed at it with the system property jaldatix.server = baseUrl().
 * It serves the JSON API (StubApi), placeholder PNG images it draws itself, uploaded avatars,
 * a small update package, stream stand-in files and share pages. The SMS codes it would send
 * are written to its log.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final StubApi api;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        api = new StubApi(baseUrl, loadData(baseUrl), log, files);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8080/ — the value for the system property jaldatix.server */
    public String baseUrl() {
        return baseUrl;
    }

    /** What the server wrote to its log so far (SMS codes, registrations, feedback…). */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    private static JsonObject loadData(String base) throws IOException {
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stub-server-data.json");
        if (in == null) throw new IOException("stub-server-data.json is not on the class path");
        String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", base);
        return GSON.fromJson(text, JsonObject.class);
    }

    // ====================================================================== requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/v1/")) {
                JsonObject reply = api.call(path.endsWith("/") ? path : path + "/", params(ex));
                if (reply == null) send(ex, 404, "text/plain;charset=utf-8", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") || path.startsWith("/static/")) {
                bytes(ex, image(path, ex.getRequestURI().getRawQuery()), path.endsWith(".gif") ? "image/gif" : "image/png");
            } else if (path.startsWith("/avatars/") && files.containsKey(path)) {
                bytes(ex, files.get(path), path.endsWith(".png") ? "image/png" : "image/jpeg");
            } else if (path.equals("/download/jaldatix.apk")) {
                bytes(ex, updatePackage(), "application/vnd.android.package-archive");
            } else if (path.startsWith("/media/")) {
                bytes(ex, ("stand-in stream " + path + "\n").getBytes(StandardCharsets.UTF_8), "application/octet-stream");
            } else if (path.equals("/share/")) {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                JsonObject r = api.call("/v1/share/detail/", StubApi.obj("ctype", q.getOrDefault("ctype", ""),
                        "object_pk", q.getOrDefault("id", "0")));
                JsonObject d = r.has("result") ? r.getAsJsonObject("result") : StubApi.obj("title", "", "description_short", "");
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + StubApi.esc(StubApi.s(d, "title"))
                        + "</title></head><body><h2>" + StubApi.esc(StubApi.s(d, "title")) + "</h2><p>"
                        + StubApi.esc(StubApi.s(d, "description_short")) + "</p></body></html>";
                send(ex, r.has("result") ? 200 : 404, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Query parameters, then the body: a JSON object or a form. */
    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        for (Map.Entry<String, String> e : form(ex.getRequestURI().getRawQuery()).entrySet())
            p.add(e.getKey(), new JsonPrimitive(e.getValue()));
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            try {
                JsonObject b = GSON.fromJson(body, JsonObject.class);
                for (String k : b.keySet()) p.add(k, b.get(k));
            } catch (JsonParseException ignored) {
                // not JSON: no parameters from the body
            }
        } else {
            for (Map.Entry<String, String> e : form(body).entrySet()) p.add(e.getKey(), new JsonPrimitive(e.getValue()));
        }
        return p;
    }

    private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A file with Range support: 206 for "bytes=a-[b]", 416 when a is past the end. */
    private static void bytes(HttpExchange ex, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = data.length - 1, status = 200;
        if (range != null && range.trim().startsWith("bytes=")) {
            String[] r = range.trim().substring(6).split("-", -1);
            from = Integer.parseInt(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(r[1].trim()));
            if (from >= data.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : to - from + 1);
        if (!head) try (OutputStream os = ex.getResponseBody()) {
            os.write(data, from, to - from + 1);
        }
    }

    // ====================================================================== files it makes

    /** Placeholder PNG (GIF for a name ending .gif): a solid colour from the path, with a darker disc; size from a name ending _WxH.png, or w and h. */
    private byte[] image(String path, String rawQuery) throws IOException {
        Map<String, String> q = form(rawQuery);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d+)x(\\d+)\\.(png|gif)$").matcher(path);
        if (m.find()) {
            q.put("w", m.group(1));
            q.put("h", m.group(2));
        }
        int w = size(q.get("w"), path.contains("icon") || path.contains("points") ? 96 : 480);
        int h = size(q.get("h"), path.contains("icon") || path.contains("points") ? 96 : 270);
        String key = path + "?" + w + "x" + h;
        byte[] png = files.get(key);
        if (png != null) return png;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = (path.hashCode() & 0xffff) / 65535f;
        g.setColor(Color.getHSBColor(hue, 0.35f, 0.9f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(hue, 0.6f, 0.65f));
        int d = Math.min(w, h) / 2;
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, path.endsWith(".gif") ? "gif" : "png", out);
        files.put(key, out.toByteArray());
        return out.toByteArray();
    }

    private static int size(String v, int def) {
        try {
            return v == null ? def : Math.max(1, Math.min(2000, Integer.parseInt(v)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The update package offered by /v1/app/update/: a small zip made once. */
    private byte[] updatePackage() throws IOException {
        byte[] pkg = files.get("/download/jaldatix.apk");
        if (pkg != null) return pkg;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in update package from the stub server, version "
                    + StubApi.s(api.data.getAsJsonObject("update"), "version_name") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("res/icon_app.png"));
            zip.write(image("/static/imgs/icon_app.png", "w=192&h=192"));
        }
        files.put("/download/jaldatix.apk", out.toByteArray());
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
