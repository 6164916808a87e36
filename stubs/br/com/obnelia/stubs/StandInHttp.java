package br.com.obnelia.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON and form helpers for the checkout stand-in routes (WalletRoutes, RegisterRoutes,
 * TransparentRoutes).
 */
final class StandInHttp {

    private StandInHttp() {
    }

    static byte[] bytes(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(bytes(ex), StandardCharsets.UTF_8);
        JsonElement element = text.trim().isEmpty() ? null : JsonParser.parseString(text);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** Fields of an application/x-www-form-urlencoded body. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        return pairs(new String(bytes(ex), StandardCharsets.UTF_8));
    }

    static String query(HttpExchange ex, String name) throws IOException {
        String value = pairs(ex.getRequestURI().getRawQuery()).get(name);
        return value == null ? "" : value;
    }

    private static Map<String, String> pairs(String text) throws IOException {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return pairs;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            pairs.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return pairs;
    }

    static String string(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void error(HttpExchange ex, int status, String errorCode, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", errorCode);
        error.addProperty("message", message);
        json(ex, status, error);
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
