package br.com.obnelia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the checkout's device-fingerprint server (psessentials.dna), served by
 * PaymentServer: POST /dna/identifier takes the device's attributes and answers {_id, lastUpdate}.
 * A request that carries a known _id keeps it; otherwise a new id is given. The last fingerprint
 * of each id is kept in memory (see {@link #fingerprint}).
 */
public final class DeviceRoutes {

    private static final Map<String, JsonArray> DEVICES = new LinkedHashMap<>();

    private DeviceRoutes() {
    }

    public static Map<String, HttpHandler> routes() {
        Map<String, HttpHandler> routes = new LinkedHashMap<>();
        routes.put("/dna/identifier", DeviceRoutes::identifier);
        return routes;
    }

    /** The attributes last sent for a device id, or null. */
    public static synchronized JsonArray fingerprint(String id) {
        return DEVICES.get(id);
    }

    private static synchronized void identifier(HttpExchange ex) throws IOException {
        JsonObject body = PaymentServer.json(ex);
        if (!body.has("attributes") || !body.get("attributes").isJsonArray()) {
            PaymentServer.error(ex, 400, "3001", "Requisição sem atributos do aparelho");
            return;
        }
        String id = PaymentServer.string(body, "_id");
        if (id == null || !DEVICES.containsKey(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        DEVICES.put(id, body.getAsJsonArray("attributes"));
        JsonObject response = new JsonObject();
        response.addProperty("_id", id);
        response.addProperty("lastUpdate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        PaymentServer.reply(ex, 200, response);
    }
}
