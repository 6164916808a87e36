package br.com.obnelia.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the device-fingerprint server (served by PaymentServer): POST /dna/device stores the
 * fingerprint sent and answers {_id, lastUpdate}. A request that brings a known _id keeps it.
 */
public final class DnaRoutes {

    /** Device id -> last fingerprint received. */
    private static final Map<String, JsonObject> DEVICES = new LinkedHashMap<>();

    private DnaRoutes() {
    }

    public static Map<String, HttpHandler> routes() {
        Map<String, HttpHandler> routes = new LinkedHashMap<>();
        routes.put("/dna/device", DnaRoutes::device);
        return routes;
    }

    /** The last fingerprint stored under an id, or null. */
    public static synchronized JsonObject device(String id) {
        return DEVICES.get(id);
    }

    private static synchronized void device(HttpExchange ex) throws IOException {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        if (!body.isJsonObject() || !body.getAsJsonObject().has("attributes")) {
            PaymentServer.error(ex, 400, "3001", "Impressão do dispositivo sem atributos");
            return;
        }
        JsonObject fingerprint = body.getAsJsonObject();
        JsonElement given = fingerprint.get("_id");
        String id = given != null && !given.isJsonNull() && DEVICES.containsKey(given.getAsString())
                ? given.getAsString() : UUID.randomUUID().toString();
        DEVICES.put(id, fingerprint);
        JsonObject answer = new JsonObject();
        answer.addProperty("_id", id);
        answer.addProperty("lastUpdate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        PaymentServer.json(ex, 200, answer);
    }
}
