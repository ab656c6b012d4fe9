// Small working replacement of the app's server (which can't be had), for tests and the start command.
package com.lannolor.android.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The HTTP side: a com.sun.net.httpserver server on a free loopback port. It reads the request's
 * parameters (query string, form body, JSON body or multipart), finds the member from the
 * "Http-X-User-Access-Token" header (or a "token" parameter), calls the endpoint's handler and
 * writes the envelope {"result","code","message", payload fields...}. Files (uploads, pictures,
 * the APK) are served as they are.
 */
public final class StubServer {

    /** One endpoint: answers the payload fields, or throws Refusal for an "error" answer. */
    interface Handler {
        void handle(Request request, JSONObject out) throws Exception;
    }

    /** An "error" answer with the code and the text the app shows. */
    static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What a handler gets from the request. */
    static final class Request {
        String path;
        String method;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        final Map<String, String> fileNames = new HashMap<String, String>();
        String token;

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        long getLong(String name, long fallback) {
            try {
                return Long.parseLong(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    static final String OK = "0000";
    static final String FAIL = "9000";
    static final String NOT_LOGGED_IN = "9001";

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;
    private final Map<String, Handler> routes;
    private final String url;

    private StubServer(HttpServer http, ExecutorService executor, String url) throws IOException {
        this.http = http;
        this.executor = executor;
        this.url = url;
        this.state = new State(url);
        this.routes = new Endpoints(state).routes();
    }

    /** Starts a server on 127.0.0.1 at a free port, with the state of the seed file. */
    public static StubServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            String url = "http://127.0.0.1:" + http.getAddress().getPort();
            StubServer server = new StubServer(http, executor, url);
            http.setExecutor(executor);
            http.createContext("/", server::serve);
            http.start();
            State.log("listening on " + url);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    /** "http://127.0.0.1:PORT" */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code the server issued for this phone (null if none). */
    public String lastCode(String phone) {
        synchronized (state) {
            return state.lastCodes.get(phone);
        }
    }

    /** The member registered with this phone (null if none); read its fields to assert. */
    public State.Member member(String phone) {
        synchronized (state) {
            return state.members.get(phone);
        }
    }

    /** The whole state (products, adverts, members...), for assertions. */
    public State state() {
        return state;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = read(exchange);
            byte[] file;
            synchronized (state) {
                file = state.file(request.path);
            }
            if (file != null) {
                // a ranged GET (DownloadService asks "bytes=0-<length>") gets 206 with that part
                String range = exchange.getRequestHeaders().getFirst("Range");
                java.util.regex.Matcher part = range == null ? null
                        : java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
                if (part != null && part.matches() && file.length > 0) {
                    int from = (int) Math.min(Long.parseLong(part.group(1)), file.length - 1);
                    int to = part.group(2).isEmpty() ? file.length - 1
                            : (int) Math.min(Long.parseLong(part.group(2)), file.length - 1);
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
                    send(exchange, 206, State.contentType(request.path), java.util.Arrays.copyOfRange(file, from, to + 1));
                    return;
                }
                send(exchange, 200, State.contentType(request.path), file);
                return;
            }
            Handler handler = routes.get(request.path);
            if (handler == null && !request.files.isEmpty()) {
                handler = routes.get("/app/common/upload.json"); // uploadFile to a path a web page gives
            }
            JSONObject out = new JSONObject();
            if (handler == null) {
                envelope(out, FAIL, "没有这个接口：" + request.path, false);
                send(exchange, 404, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                synchronized (state) {
                    handler.handle(request, out);
                }
                envelope(out, out.has("code") ? out.getString("code") : OK,
                        out.has("message") ? out.getString("message") : "操作成功", true);
            } catch (Refusal refusal) {
                out = new JSONObject();
                envelope(out, refusal.code, refusal.getMessage(), false);
            }
            Map<String, String> shown = new LinkedHashMap<String, String>(request.params);
            shown.replaceAll((key, value) -> key.toLowerCase().contains("pwd") || key.contains("password") ? "***" : value);
            State.log(request.method + " " + request.path + " " + shown + " -> " + out.optString("result")
                    + " " + out.optString("message"));
            send(exchange, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            State.log("error on " + exchange.getRequestURI() + ": " + e);
            JSONObject out = new JSONObject();
            try {
                envelope(out, FAIL, "服务器错误", false);
            } catch (Exception ignored) {
                // a fixed envelope can't fail
            }
            send(exchange, 500, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void envelope(JSONObject out, String code, String message, boolean success) throws Exception {
        out.put("result", success ? "success" : "error");
        out.put("code", code);
        out.put("message", message);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static Request read(HttpExchange exchange) throws Exception {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        // The app's paths are used as written; one of them ends with a space.
        request.path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").trim();
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, request);
        } else if (type.contains("json") && body.length > 0) {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                request.params.put(key, json.optString(key));
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        String token = exchange.getRequestHeaders().getFirst("Http-X-User-Access-Token");
        request.token = token != null && !token.isEmpty() && !"null".equals(token) ? token : request.params.get("token");
        return request;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** multipart/form-data: text parts become parameters, file parts (with a filename) files. */
    private static void parseMultipart(byte[] body, String type, Request request) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    request.files.put(name, data);
                    request.fileNames.put(name, fileName);
                } else {
                    request.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone until the process is stopped (for trying it with curl). */
    public static void main(String[] args) throws Exception {
        StubServer server = start();
        System.out.println(server.url());
        Thread.currentThread().join();
    }
}
