package br.com.obnelia.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the card approval server, served by PaymentServer: POST /pscard/validator (and
 * /pscard/validator/cvv) opens a pre-approval for a tokenised card, POST /pscard/preApproval says
 * how it stands. Every card approval comes back refused (status "C"); none is ever approved.
 */
public final class PSCardRoutes {

    /** Pre-approval code -> status. */
    private static final Map<String, String> PRE_APPROVALS = new HashMap<>();

    private PSCardRoutes() {
    }

    public static Map<String, HttpHandler> routes() {
        Map<String, HttpHandler> routes = new LinkedHashMap<>();
        routes.put("/pscard/validator", PSCardRoutes::validator);
        routes.put("/pscard/preApproval", PSCardRoutes::preApproval);
        return routes;
    }

    private static JsonObject body(HttpExchange ex) {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean hasSeller(JsonObject body) {
        JsonObject seller = body.has("seller") && body.get("seller").isJsonObject() ? body.getAsJsonObject("seller") : null;
        return text(seller, "email") != null && !text(seller, "email").isEmpty()
                && text(seller, "token") != null && !text(seller, "token").isEmpty();
    }

    private static JsonObject operation(String status, String errorCode, String message) {
        JsonObject operation = new JsonObject();
        operation.addProperty("status", status);
        operation.addProperty("errorCode", errorCode);
        operation.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("operationResult", operation);
        return answer;
    }

    private static synchronized void validator(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        boolean withCvv = ex.getRequestURI().getPath().endsWith("/cvv");
        if (!hasSeller(body)) {
            PaymentServer.json(ex, 200, operation("ERROR", "1001", "Vendedor não informado"));
            return;
        }
        if (withCvv) {
            String cvv = text(body, "cvv");
            if (text(body, "dfTokenDurable") == null || cvv == null || !cvv.matches("\\d{3,4}")) {
                PaymentServer.json(ex, 200, operation("ERROR", "2003", "Cartão ou código de segurança inválido"));
                return;
            }
        } else if (!DfRoutes.isTransientToken(text(body, "dfTokenTransient"))) {
            PaymentServer.json(ex, 200, operation("ERROR", "2001", "Cartão não tokenizado"));
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        PRE_APPROVALS.put(code, "C");
        JsonObject answer = operation("OK", null, null);
        answer.addProperty("preApprovalCode", code);
        PaymentServer.json(ex, 200, answer);
    }

    private static synchronized void preApproval(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String code = text(body, "preApprovalCode");
        String status = code == null ? null : PRE_APPROVALS.get(code);
        if (!hasSeller(body) || status == null) {
            PaymentServer.json(ex, 200, operation("ERROR", "2004", "Pré-aprovação desconhecida"));
            return;
        }
        JsonObject answer = operation("OK", null, null);
        answer.addProperty("status", status);
        answer.addProperty("preApprovalCode", code);
        PaymentServer.json(ex, 200, answer);
    }
}
