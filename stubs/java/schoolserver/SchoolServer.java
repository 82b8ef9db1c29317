// Replacement for the school server, for local runs and tests: the HTTP front (routing, body parsing, uploads, viewer).
package schoolserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A small working replacement for the school server. Requests look like
 * /Controller_api/method/key1/value1/key2/value2... (GET, or POST with a form or multipart body);
 * uploaded files are served at /uploads/path, and /viewer?url=... stands in for an online document viewer.
 */
public final class SchoolServer {

    /** Every module of the server; each registers its own routes. */
    private static Api[] modules() {
        return new Api[] {
                new CoreApi(),
                new SchoolApi(),
                new StudyApi(),
                new NoticeApi(),
                new HomeworkApi(),
                new NotebookApi(),
                new VirtualApi(),
                new MarksApi(),
                new QuizApi(),
                new SupervisorApi(),
        };
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"?([^\";]*)\"?");
    private static final Pattern FILENAME = Pattern.compile("(?i)(?:^|;)\\s*filename=\"?([^\";]*)\"?");

    private final Store store = new Store();
    private final Router router = new Router();
    private HttpServer http;
    private ExecutorService executor;

    private SchoolServer() {
    }

    /**
     * Starts on 127.0.0.1 (port 0 = a free port), seeded from the file named by system property
     * school.data, else stubs/school-data.jsonl relative to the working directory.
     */
    public static SchoolServer start(int port) throws IOException {
        SchoolServer s = new SchoolServer();
        s.store.load(Paths.get(System.getProperty("school.data", "stubs/school-data.jsonl")));
        for (Api api : modules()) {
            api.register(s.router);
        }
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server on args[0] (default 8080) until killed. */
    public static void main(String[] args) throws IOException {
        SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    private void serve(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        String rawPath = uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            // A path starting "//" (Config.ip + "/Controller_api/...") parses as an authority.
            rawPath = "//" + uri.getRawAuthority() + rawPath;
        }
        int status = 500;
        try {
            String p = rawPath;
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            if (p.startsWith("uploads/")) {
                status = serveFile(ex, decode(p.substring("uploads/".length()), false));
            } else if (p.equals("viewer") || p.equals("viewer/")) {
                status = serveViewer(ex);
            } else {
                status = serveApi(ex, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8", Reply.fail("server error: " + e).toString());
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            log(ex.getRequestMethod() + " " + rawPath + " -> " + status);
            ex.close();
        }
    }

    private int serveApi(HttpExchange ex, String p) throws Exception {
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        String[] seg = p.split("/", -1);
        String route = seg.length >= 2 ? decode(seg[0], false) + "/" + decode(seg[1], false) : p;
        Router.Handler h = router.find(route);
        if (h == null) {
            log("unknown endpoint: " + p);
            return send(ex, 404, "application/json; charset=utf-8", Reply.fail("unknown endpoint").toString());
        }
        Map<String, String> path = new LinkedHashMap<>();
        for (int i = 2; i < seg.length; i += 2) {
            path.put(decode(seg[i], false), i + 1 < seg.length ? decode(seg[i + 1], false) : "");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        List<Req.Upload> files = new ArrayList<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, fields);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            parseMultipart(body, type, fields, files);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        Req req = new Req(ex.getRequestMethod(), route, path, fields, files, store, baseUrl());
        Object reply;
        synchronized (store) {
            reply = h.handle(req);
        }
        if (reply instanceof JSONObject || reply instanceof JSONArray) {
            return send(ex, 200, "application/json; charset=utf-8", reply.toString());
        }
        if (reply == null) {
            return send(ex, 500, "application/json; charset=utf-8", Reply.fail("no reply").toString());
        }
        return send(ex, 200, "text/plain; charset=utf-8", reply.toString());
    }

    private int serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = store.getFile(path);
        if (bytes == null) {
            return send(ex, 404, "text/plain; charset=utf-8", "no such file: " + path);
        }
        ex.getResponseHeaders().set("Content-Type", contentType(path));
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return 200;
    }

    /** The stand-in for an online document viewer: names the file and links it. */
    private int serveViewer(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String url = "";
        if (query != null) {
            // The app appends the file URL raw, so everything after "url=" is the URL.
            if (query.startsWith("url=")) {
                url = decode(query.substring(4), false);
            } else {
                Map<String, String> q = new LinkedHashMap<>();
                parseForm(query, q);
                url = q.getOrDefault("url", "");
            }
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(name)
                + "</title></head><body><h3>" + escape(name) + "</h3><p><a href=\"" + escape(url) + "\">"
                + escape(url) + "</a></p></body></html>";
        return send(ex, 200, "text/html; charset=utf-8", html);
    }

    private static int send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    /** k=v&k2=v2, decoded leniently (+ is a space; a bad % escape stays as it is). */
    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k, true).trim(), decode(v, true));
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> fields, List<Req.Upload> files) {
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
        if (!m.find()) {
            return;
        }
        byte[] delim = ("--" + m.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start < body.length && body[start] == '\r') {
                start++;
            }
            if (start < body.length && body[start] == '\n') {
                start++;
            }
            int next = indexOf(body, delim, start);
            int end = next < 0 ? body.length : next;
            if (end - 1 >= start && body[end - 1] == '\n') {
                end--;
                if (end - 1 >= start && body[end - 1] == '\r') {
                    end--;
                }
            }
            parsePart(body, start, end, fields, files);
            pos = next;
        }
    }

    private static void parsePart(byte[] body, int start, int end, Map<String, String> fields, List<Req.Upload> files) {
        int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int skip = 4;
        if (sep < 0 || sep > end) {
            sep = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            skip = 2;
        }
        if (sep < 0 || sep > end) {
            return;
        }
        String headers = new String(body, start, sep - start, StandardCharsets.UTF_8);
        String name = null;
        String fileName = null;
        String contentType = "application/octet-stream";
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                Matcher n = NAME.matcher(value);
                if (n.find()) {
                    name = n.group(1);
                }
                Matcher f = FILENAME.matcher(value);
                if (f.find()) {
                    fileName = f.group(1);
                }
            } else if (key.equals("content-type")) {
                contentType = value;
            }
        }
        if (name == null) {
            return;
        }
        int from = Math.min(sep + skip, end);
        byte[] content = Arrays.copyOfRange(body, from, end);
        if (fileName != null) {
            files.add(new Req.Upload(name, fileName, contentType, content));
        } else {
            fields.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Percent-decodes leniently: a bad escape stays as written; + is a space only in form text. */
    private static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                    b = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
                    i++;
                }
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "pdf": return "application/pdf";
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "txt": return "text/plain; charset=utf-8";
            case "html":
            case "htm": return "text/html; charset=utf-8";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            default: return "application/octet-stream";
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void log(String line) {
        System.err.println("[school-server] " + line);
    }
}
