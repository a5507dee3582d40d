/*
 * Stand-in for the app's backend server, which cannot be had here: a small HTTP server on 127.0.0.1 (the port
 * that assets/config.json names), plain JDK com.sun.net.httpserver with Gson, data kept in memory (Store).
 * One route per ApiService method, on the path ApiService declares; each group of routes lives in its own class.
 * Parameters from the query string, form fields and the body (parsed as JSON whatever the Content-Type) are merged.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer implements AutoCloseable {

    public static final int PORT = 18080;
    private static final String RUNNING = "backend.server.running";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A route answers with the object that is sent back as JSON. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    public final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    /** Stops the stand-in that runs (in any class loader) and starts a fresh one with empty data. */
    public static synchronized BackendServer start() throws IOException {
        Object running = System.getProperties().get(RUNNING);
        if (running instanceof AutoCloseable) {
            try {
                ((AutoCloseable) running).close();
            } catch (Exception ignored) {
            }
        }
        BackendServer server = new BackendServer();
        AccountRoutes.register(server);
        MeterRoutes.register(server);
        RoleRoutes.register(server);
        BedRoutes.register(server);
        DeviceRoutes.register(server);
        BedHistoryRoutes.register(server);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newFixedThreadPool(4));
        server.http.start();
        System.getProperties().put(RUNNING, server);
        return server;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    @Override
    public void close() {
        http.stop(0);
        System.getProperties().remove(RUNNING);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Route route = routes.get(path);
        int status = 200;
        Object reply;
        try {
            if (route == null) {
                status = 404;
                reply = Reply.fail("no route " + path);
            } else {
                reply = route.handle(new Request(exchange, readBody(exchange.getRequestBody())));
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Reply.fail(String.valueOf(e));
        }
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The request's parameters, merged from the query string, form fields and a JSON body. */
    public static final class Request {
        public final JsonObject params = new JsonObject();

        Request(HttpExchange exchange, String body) {
            putForm(exchange.getRequestURI().getRawQuery());
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(trimmed).getAsJsonObject().entrySet()) {
                    params.add(e.getKey(), e.getValue());
                }
            } else {
                putForm(trimmed);
            }
        }

        private void putForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                params.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        public boolean has(String key) {
            return params.has(key) && !params.get(key).isJsonNull();
        }

        public String string(String key) {
            return has(key) ? params.get(key).getAsString() : "";
        }

        public long number(String key) {
            return has(key) && !string(key).isEmpty() ? (long) Double.parseDouble(string(key)) : 0;
        }

        /** The user: health routes send "userno", smart bed routes "userNo". */
        public String userno() {
            return has("userno") ? string("userno") : string("userNo");
        }

        public int roleid() {
            return (int) number("roleid");
        }
    }

    /** The envelope {code, msg, data}; code "0" is success. */
    public static final class Reply {
        public static Map<String, Object> ok(Object data) {
            Map<String, Object> reply = new HashMap<>();
            reply.put("code", "0");
            reply.put("msg", "操作成功");
            reply.put("data", data);
            return reply;
        }

        public static Map<String, Object> fail(String msg) {
            Map<String, Object> reply = new HashMap<>();
            reply.put("code", "1");
            reply.put("msg", msg);
            reply.put("data", null);
            return reply;
        }
    }
}
