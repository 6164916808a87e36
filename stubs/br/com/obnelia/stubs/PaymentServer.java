package br.com.obnelia.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the servers of the checkout library (br.com.obnelia.pslibs.checkout_in_app): one
 * small HTTP server on the JDK's com.sun.net.httpserver that answers the library's calls with
 * well-formed replies. It is no payment service: every card approval comes back refused and no
 * payment is ever paid.
 *
 * Routes are registered by path prefix ({@link #route}); a request goes to the longest prefix that
 * matches its path. This file registers the device fingerprint (DeviceRoutes) and the card entry
 * and verification routes (CardRoutes); other route files add theirs with one line each in the
 * static block below.
 *
 * Run: mvn -q compile exec:java -Dexec.mainClass=br.com.obnelia.stubs.PaymentServer [-Dexec.arguments=PORT]
 * (port 8089 by default; -Dexec.args would also reach the pom's resource script, so it is not used).
 * The library reads its base URL from src/main/resources/checkout_in_app.properties (or from the
 * JVM system property of the same key), which points at 127.0.0.1:8089.
 */
public final class PaymentServer {

    public static final int DEFAULT_PORT = 8089;

    private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<>();

    static {
        DeviceRoutes.routes().forEach(PaymentServer::route);
        CardRoutes.routes().forEach(PaymentServer::route);
        WalletRoutes.routes().forEach(PaymentServer::route);
        RegisterRoutes.routes().forEach(PaymentServer::route);
        TransparentRoutes.routes().forEach(PaymentServer::route);
    }

    private PaymentServer() {
    }

    /** Registers (or replaces) the handler of every path that starts with pathPrefix. */
    public static synchronized void route(String pathPrefix, HttpHandler handler) {
        ROUTES.put(pathPrefix, handler);
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free port: see getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PaymentServer::dispatch);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Checkout stand-in on http://127.0.0.1:" + port + "/ (" + ROUTES.keySet() + ")");
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            HttpHandler handler = find(ex.getRequestURI().getPath());
            if (handler == null) {
                error(ex, 404, "404", "Rota desconhecida: " + ex.getRequestURI().getPath());
            } else {
                handler.handle(ex);
            }
        } catch (Exception e) {
            error(ex, 500, "500", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static synchronized HttpHandler find(String path) {
        String best = null;
        for (String prefix : ROUTES.keySet()) {
            boolean matches = path.equals(prefix) || path.startsWith(prefix.endsWith("/") ? prefix : prefix + "/");
            if (matches && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : ROUTES.get(best);
    }

    // --- helpers for the route files ---

    static String text(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The JSON object of the request body; an empty object when the body is none. */
    static JsonObject json(HttpExchange ex) throws IOException {
        String text = text(ex);
        JsonElement element = text.trim().isEmpty() ? null : JsonParser.parseString(text);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** Fields of an application/x-www-form-urlencoded body. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String text = text(ex);
        if (text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    static String string(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static void reply(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** An error body as the library parses it: {errorCode, message}. */
    static void error(HttpExchange ex, int status, String errorCode, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", errorCode);
        error.addProperty("message", message);
        reply(ex, status, error);
    }
}
