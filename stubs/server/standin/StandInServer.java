/*
 * Stand-in for the servers the app talks to and that cannot be had here: the host of the JSON feeds
 * and media files (served from a folder, with Range support as Downloader asks), the push-token
 * registry (/api/Wine/SetTokenUserData), the social activity server (SocialServer.java) and the
 * Twitter API as twitter4j calls it (TwitterApi.java). Requests reach it directly or through the
 * http proxy settings (absolute URIs); it routes by path only, whatever the host.
 * Standalone: java -cp target/test-classes standin.StandInServer [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final HttpServer http;
    private final File root;
    private final Map<String, byte[]> puts = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> tokenRegistrations = Collections.synchronizedList(new ArrayList<>());
    final SocialServer social = new SocialServer();
    final TwitterApi twitter = new TwitterApi();
    boolean verbose;

    private StandInServer(HttpServer http, File root) {
        this.http = http;
        this.root = root;
    }

    public static StandInServer start(int port, File root) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer server = new StandInServer(http, root.getAbsoluteFile());
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return server;
    }

    public static StandInServer start(int port) throws IOException {
        return start(port, defaultRoot());
    }

    /** stubs/server/files under the working directory (the project dir under Maven), or -Dstandin.root. */
    static File defaultRoot() {
        String given = System.getProperty("standin.root");
        return new File(given != null ? given : "stubs/server/files").getAbsoluteFile();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Sends every plain-http URL (any host) and twitter4j's calls to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        TwitterApi.pointTwitter4jAt(port());
    }

    /** Serves body at path from now on (kept in memory, before the files under the root). */
    public void put(String path, byte[] body) {
        puts.put(path.startsWith("/") ? path : "/" + path, body.clone());
    }

    public List<String> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    public List<Map<String, String>> tokenRegistrations() {
        synchronized (tokenRegistrations) { return new ArrayList<>(tokenRegistrations); }
    }

    /** Social server: profiles by fb id (the form fields they were created with, plus fbid and playblazer_id). */
    public Map<String, Map<String, String>> profiles() {
        return social.profiles();
    }

    /** Social server: access token stored per fb id. */
    public Map<String, String> tokens() {
        return social.tokens();
    }

    /** Social server: posted activities in order (fbid, type, extra_data, creation_time). */
    public List<Map<String, String>> activities() {
        return social.activities();
    }

    /** Twitter: statuses posted, in order (text only). */
    public List<String> tweets() {
        return twitter.tweets();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        server.verbose = true;
        System.out.println("StandInServer on http://127.0.0.1:" + server.port() + "/ serving " + server.root);
    }

    // ---- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String line = ex.getRequestMethod() + " " + path + (query != null ? "?" + query : "");
            requests.add(line);
            if (verbose)
                System.out.println(line);
            Map<String, String> fields = fields(ex);
            if (path.endsWith("/api/Wine/SetTokenUserData"))
                registerToken(ex, fields);
            else if (!social.handle(ex, path, fields) && !twitter.handle(ex, path, fields, port()))
                serveFile(ex, ex.getRequestURI().getPath());
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Query fields, then the form fields of a urlencoded body (a multipart body stays unread here). */
    static Map<String, String> fields(HttpExchange ex) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), fields);
        return fields;
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty())
            return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // keeps text with a stray '%' as it came
        }
    }

    // ---- push-token registry: records the call, "success" only when a token came with it

    private void registerToken(HttpExchange ex, Map<String, String> fields) throws IOException {
        tokenRegistrations.add(Collections.unmodifiableMap(new LinkedHashMap<>(fields)));
        String token = fields.get("tokenCode");
        if (token == null || token.isEmpty() || token.equals("null"))
            send(ex, 400, "application/json", "{\"Status\":\"error\",\"Message\":\"tokenCode is required\"}");
        else
            send(ex, 200, "application/json", "{\"Status\":\"success\",\"Message\":\"Token "
                    + Json.esc(token) + " registered for " + Json.esc(fields.getOrDefault("ProductCode", "")) + "\"}");
    }

    // ---- static files with Range: bytes=N-

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] body = puts.get(path);
        if (body == null) {
            File file = new File(root, path).getCanonicalFile();
            if (!file.toPath().startsWith(root.getCanonicalFile().toPath()) || !file.isFile()) {
                send(ex, 404, "text/plain", "Not found: " + path);
                return;
            }
            body = Files.readAllBytes(file.toPath());
        }
        ex.getResponseHeaders().set("Content-Type", contentType(path));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches()) {
            send(ex, 200, body, 0);
            return;
        }
        long from = Long.parseLong(m.group(1));
        if (from >= body.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(ex, 416, new byte[0], 0);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        send(ex, 206, body, (int) from);
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = Map.of("json", "application/json", "txt", "text/plain", "mp3", "audio/mpeg", "wav", "audio/wav",
                "mp4", "video/mp4", "png", "image/png", "jpg", "image/jpeg", "zip", "application/zip").get(ext);
        return type != null ? type : "application/octet-stream";
    }

    // ---- helpers shared by the parts

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        send(ex, code, text.getBytes(StandardCharsets.UTF_8), 0);
    }

    /** Sends body from offset on, with its Content-Length (0 for an empty body). */
    static void send(HttpExchange ex, int code, byte[] body, int offset) throws IOException {
        int length = body.length - offset;
        ex.sendResponseHeaders(code, length == 0 ? -1 : length);
        if (length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, offset, length);
            }
        }
    }

    /** Tiny JSON text helpers (no library on this class path). */
    static final class Json {
        static String esc(String s) {
            StringBuilder b = new StringBuilder();
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.toString();
        }

        static String str(String s) {
            return s == null ? "null" : "\"" + esc(s) + "\"";
        }

        /** An object of the given string fields, in their order. */
        static String obj(Map<String, String> fields) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<String, String> e : fields.entrySet())
                b.append(b.length() > 1 ? "," : "").append(str(e.getKey())).append(':').append(str(e.getValue()));
            return b.append('}').toString();
        }
    }
}
