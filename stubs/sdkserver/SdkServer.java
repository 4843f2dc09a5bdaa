// Stand-in for the game's SDK server (not rebuilt here): a small HTTP server on 127.0.0.1 and a free
// port. Bodies are decrypted and replies encrypted with the project's own AesUtil; each endpoint
// answers from the request and the state it keeps. Every request is kept so a run can read it back.
// The test environment's base URL is <url>/test: its requests reach the same endpoints.
package sdkserver;

import com.google.gson.Gson;
import com.melleria.base.utils.AesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    public static final Gson GSON = new Gson();

    /** An answer is JSON text, an HTML page (text starting with "<"), or the bytes of a file. */
    public interface Endpoint {
        Object answer(Call call) throws Exception;
    }

    /** One request as the server received it. */
    public static class Call {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers = new HashMap<>();
        public final String body;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        /** The JSON body as a map, decrypted first when it came encrypted. */
        @SuppressWarnings("unchecked")
        public Map<String, Object> json() {
            String text = body.trim().startsWith("{") ? body : AesUtil.decrypt(body);
            Map<String, Object> map = text == null ? null : GSON.fromJson(text, Map.class);
            return map == null ? new HashMap<>() : map;
        }

        /** Form fields of the body, or of the query for a GET. */
        public Map<String, String> form() {
            Map<String, String> map = new LinkedHashMap<>();
            String text = "GET".equals(method) ? query : body;
            if (text == null || text.isEmpty()) {
                return map;
            }
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                map.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
            return map;
        }

        public String string(String key) {
            Object value = json().get(key);
            return value == null ? null : String.valueOf(value);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    public final List<Call> received = new CopyOnWriteArrayList<>();

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server with the endpoints of every part. */
    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        ReportEndpoints.register(server);
        AccountEndpoints.register(server);
        PayEndpoints.register(server);
        LanguageEndpoints.register(server);
        ServicesEndpoints.register(server);
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void stop() {
        http.stop(0);
    }

    /** A plain reply: status (a string or a number, as the caller reads it), message and the data, if any. */
    public static String reply(Object status, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("message", message);
        if (data != null) {
            map.put("data", data);
        }
        return GSON.toJson(map);
    }

    /** The SDK's reply envelope: status, message and the data encrypted. */
    public static String envelope(String status, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("message", message);
        if (data != null) {
            map.put("encryptedData", AesUtil.encrypt(data instanceof String ? (String) data : GSON.toJson(data)));
        }
        return GSON.toJson(map);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object reply;
        try {
            Call call = new Call(exchange);
            received.add(call);
            Endpoint endpoint = endpoints.get(call.path.startsWith("/test/") ? call.path.substring(5) : call.path);
            if (endpoint == null) {
                code = 404;
                reply = "{\"status\":\"404\",\"message\":\"no such endpoint\"}";
            } else {
                reply = endpoint.answer(call);
            }
        } catch (Exception e) {
            code = 500;
            reply = envelope("500", String.valueOf(e), null);
        }
        String text = reply instanceof String ? (String) reply : null;
        byte[] bytes = text != null ? text.getBytes(StandardCharsets.UTF_8) : (byte[]) reply;
        exchange.getResponseHeaders().set("Content-Type", text == null ? "application/octet-stream"
                : text.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
