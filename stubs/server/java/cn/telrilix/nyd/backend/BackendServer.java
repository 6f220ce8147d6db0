// Stand-in for the app's own back-end (server-api.md): a small HTTP server on 127.0.0.1 over in-memory tables.
package cn.telrilix.nyd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's back-end. Rules:
 * <ul>
 * <li>Routes are exact and case-sensitive: "/book/BookUnilSel" and "/book/bookUnilSel" are two routes.
 *     A route is registered without the leading slash, as the app writes it ("user/userLogin").
 *     Unknown path: 404.</li>
 * <li>Request: form fields (application/x-www-form-urlencoded, UTF-8) from the body and the query string.
 *     Reply: one JSON object, UTF-8, values as strings.</li>
 * <li>Data: {@link Store}, seeded from the file named by system property "nyd.seed"
 *     (default "stubs/server/seed.json", relative to the working dir = project root).</li>
 * <li>Media: in every reply, a string value that starts with "media/" gets {@link #baseUrl()} in front
 *     (the same for each "|"-separated part of a value, e.g. "1|media/a.mp4"). So the seed stores
 *     "media/xxx.png" and the app gets "http://127.0.0.1:PORT/media/xxx.png".</li>
 * <li>Any request under /media/ answers a generated placeholder: a small PNG for image names
 *     (.png .jpg .jpeg .gif .webp), else a tiny WAV byte stream (also for .mp3/.mp4, not meant to decode).</li>
 * </ul>
 * Sections register their paths in their own classes (UserRoutes, AccountRoutes, ...) through {@link #route}.
 */
public class BackendServer {

    /** One path: form fields in, JSON object out. */
    public interface Route {
        JsonObject handle(Map<String, String> form);
    }

    /** One path of an outside XML service stood in for here (WeChat's unified order): raw body in, XML out. */
    public interface XmlRoute {
        String handle(String body);
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, XmlRoute> xmlRoutes = new HashMap<String, XmlRoute>();

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with a store freshly loaded from the seed file. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final BackendServer server = new BackendServer(http, Store.load(System.getProperty("nyd.seed", "stubs/server/seed.json")));
            UserRoutes.register(server);
            AccountRoutes.register(server);
            BookRoutes.register(server);
            StudyRoutes.register(server);
            WordRoutes.register(server);
            TextRoutes.register(server);
            GoodsRoutes.register(server);
            SysRoutes.register(server);
            http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    try {
                        server.serve(ex);
                    } finally {
                        ex.close();
                    }
                }
            });
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** Adds (or replaces) the handler of a path, e.g. route("book/bookSel", form -> ...). */
    public void route(String path, Route r) {
        routes.put(path, r);
    }

    /** Adds (or replaces) the handler of a path that answers XML, e.g. xmlRoute("pay/unifiedorder", body -> ...). */
    public void xmlRoute(String path, XmlRoute r) {
        xmlRoutes.put(path, r);
    }

    public Set<String> paths() {
        return new TreeSet<String>(routes.keySet());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/media/")) {
            String name = path.toLowerCase();
            byte[] bytes;
            String type;
            if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif") || name.endsWith(".webp")) {
                bytes = png(96, 96, path.hashCode());
                type = "image/png";
            } else {
                bytes = wav();
                type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4" : "audio/wav";
            }
            send(ex, 200, type, bytes);
            return;
        }
        XmlRoute x = xmlRoutes.get(path.substring(1));
        if (x != null) {
            String body = x.handle(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            send(ex, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Route r = routes.get(path.substring(1));
        if (r == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
        JsonObject reply;
        try {
            reply = r.handle(form);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", withMedia(reply).toString().getBytes(StandardCharsets.UTF_8));
    }

    // "media/..." values (and "|" parts) get the base URL in front
    private JsonElement withMedia(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), withMedia(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(withMedia(x));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("media/")) {
            String[] parts = e.getAsString().split("\\|", -1);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) sb.append('|');
                sb.append(parts[i].startsWith("media/") ? baseUrl() + parts[i] : parts[i]);
            }
            return new JsonPrimitive(sb.toString());
        }
        return e;
    }

    private static void parseForm(String s, Map<String, String> form) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                form.put(k, v);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    // plain RGB PNG in one colour
    private static byte[] png(int w, int h, int seed) throws IOException {
        int rgb = 0x808080 | (seed & 0x7f7f7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream dz = new DeflaterOutputStream(z);
        dz.write(raw.toByteArray());
        dz.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        ihdr[2] = (byte) (w >> 8); ihdr[3] = (byte) w;
        ihdr[6] = (byte) (h >> 8); ihdr[7] = (byte) h;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // 0.1 s of 8 kHz 8-bit mono silence
    private static byte[] wav() {
        int n = 800;
        byte[] b = new byte[44 + n];
        String hdr = "RIFF....WAVEfmt ";
        for (int i = 0; i < 16; i++) b[i] = (byte) hdr.charAt(i);
        le(b, 4, 36 + n);
        le(b, 16, 16);
        b[20] = 1; b[22] = 1;
        le(b, 24, 8000);
        le(b, 28, 8000);
        b[32] = 1; b[34] = 8;
        b[36] = 'd'; b[37] = 'a'; b[38] = 't'; b[39] = 'a';
        le(b, 40, n);
        for (int i = 44; i < b.length; i++) b[i] = (byte) 0x80;
        return b;
    }

    private static void le(byte[] b, int at, int v) {
        b[at] = (byte) v; b[at + 1] = (byte) (v >> 8); b[at + 2] = (byte) (v >> 16); b[at + 3] = (byte) (v >> 24);
    }

    /** java ... BackendServer [port]  (default 8080); runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        System.out.println("back-end stand-in at " + s.baseUrl() + " (" + s.paths().size() + " paths)");
        Thread.currentThread().join();
    }
}
