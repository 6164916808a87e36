package br.com.obnelia.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the checkout library's outside servers (card tokenising, card approval, device
 * fingerprint, and what other route files add), on the JDK's HTTP server. It is not the real
 * service: every payment and card approval comes back unpaid or refused.
 *
 * Route files register handlers with {@link #route(String, HttpHandler)}; a request goes to the
 * handler with the longest matching path prefix. main(port, routeClass...) serves the built-in
 * routes plus those of each named class (a public static routes() returning Map of prefix to
 * handler); tests call {@link #start(int)} in process, with port 0 for any free port.
 */
public final class PaymentServer {

    private static final Map<String, HttpHandler> ROUTES = new TreeMap<>();
    private static HttpServer server;

    private PaymentServer() {
    }

    public static synchronized void route(String pathPrefix, HttpHandler handler) {
        ROUTES.put(pathPrefix, handler);
    }

    /** Registers every route of a Map of prefix to handler. */
    public static void routes(Map<String, HttpHandler> routes) {
        for (Map.Entry<String, HttpHandler> entry : routes.entrySet()) {
            route(entry.getKey(), entry.getValue());
        }
    }

    /** Starts the server on 127.0.0.1 (once per process) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            routes(DfRoutes.routes());
            routes(PSCardRoutes.routes());
            routes(DnaRoutes.routes());
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", PaymentServer::dispatch);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        HttpHandler handler = null;
        String best = "";
        synchronized (PaymentServer.class) {
            for (Map.Entry<String, HttpHandler> entry : ROUTES.entrySet()) {
                String prefix = entry.getKey();
                if (path.startsWith(prefix) && prefix.length() > best.length()) {
                    best = prefix;
                    handler = entry.getValue();
                }
            }
        }
        try {
            if (handler == null) {
                error(ex, 404, "404", "Caminho desconhecido: " + path);
            } else {
                handler.handle(ex);
            }
        } catch (RuntimeException e) {
            error(ex, 500, "500", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** An error body as the library reads it: {errorCode, message}. */
    static void error(HttpExchange ex, int status, String errorCode, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        body.addProperty("message", message);
        json(ex, status, body);
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        for (int i = 1; i < args.length; i++) {
            Method routes = Class.forName(args[i]).getMethod("routes");
            routes((Map<String, HttpHandler>) routes.invoke(null));
        }
        System.out.println("Stand-in de pagamentos em " + start(port));
    }
}
