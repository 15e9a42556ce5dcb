/*
 * Stand-in for the app's backend (the account/lock API and the location API): a small HTTP server
 * on 127.0.0.1 that serves the same paths the app calls. Tests and the start runner start it
 * in-process; the app is pointed at it with -Dlocksmart.server=http://127.0.0.1:PORT.
 */
package com.minetra.locksmart.stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP side: parses query strings, form-urlencoded, multipart/form-data and JSON bodies into one
 * field map and hands them to {@link Backend}. Every path under /api/ is an endpoint (the API base
 * is .../api/v4/, the location hosts use .../api/location/...); /files/ serves firmware and photos.
 */
public class StubServer {

    private final HttpServer http;
    private final Backend backend;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private StubServer(HttpServer http, Backend backend) {
        this.http = http;
        this.backend = backend;
    }

    /**
     * Starts a server on 127.0.0.1. seed: a seed file (null = stubs/host/seed.json from the working
     * directory, or an empty state if it is not there); port 0 = any free port.
     */
    public static StubServer start(File seed, int port) throws IOException {
        if (seed == null) {
            File dflt = new File("stubs/host/seed.json");
            seed = dflt.isFile() ? dflt : null;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Backend backend = new Backend(seed);
        StubServer server = new StubServer(http, backend);
        backend.setBaseUrl(server.baseUrl());
        http.createContext("/", server::handle);
        http.setExecutor(server.executor);
        http.start();
        return server;
    }

    /** http://127.0.0.1:PORT, the value for -Dlocksmart.server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Backend backend() {
        return backend;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Usage: StubServer [port [seed.json]]; prints the base URL and runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File seed = args.length > 1 ? new File(args[1]) : null;
        StubServer server = start(seed, port);
        System.out.println("locksmart.server=" + server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file = backend.file(path.substring("/files/".length()));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, List<byte[]>> files = new LinkedHashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), fields);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), fields, files);
            } else if (type.startsWith("application/json")) {
                JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                json.entrySet().forEach(e -> fields.put(e.getKey(),
                        e.getValue().isJsonNull() ? null : e.getValue().getAsString()));
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
            }
            Backend.Reply reply = backend.call(endpoint(path), fields, files);
            send(ex, reply.status, reply.body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (RuntimeException e) {
            JsonObject err = new JsonObject();
            err.addProperty("message", String.valueOf(e));
            send(ex, 500, err.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    /** "/api/v4/users/login.json" -> "users/login.json"; "/api/location/report.json" -> "location/report.json". */
    static String endpoint(String path) {
        String p = path.replaceFirst("^/api/(v\\d+/)?", "");
        return p.startsWith("/") ? p.substring(1) : p;
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                return part.substring("boundary=".length()).replace("\"", "");
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    /** Plain fields go to fields, parts with a filename to files (by field name, in order). */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, List<byte[]>> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2); // CRLF before the boundary
            String name = headerParam(headers, "name");
            if (headerParam(headers, "filename") != null) {
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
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
}
