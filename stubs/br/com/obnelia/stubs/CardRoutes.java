/*
 * Maps each path to its handler for PaymentServer. The handlers share four static maps that this
 * code only adds to, so most steps look up a key that an earlier call returned: the dfToken from
 * /df/session for the modulus, the brand and the durable token, the durable token for a transient
 * token, and the validator's code for the status query. Failures come back with HTTP 200 and a
 * status inside the body (dfResult "fail" with 40001 or 40002, operationResult "ERROR"). Only an
 * unknown session on /df/modulusExponent gets 401, and a failed key generation gets 500. The brand
 * check runs before a durable token is issued, so a number that decrypts but has no known brand
 * gets no token.
 */
package br.com.obnelia.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for the card servers of the checkout's card entry (pscard), served by PaymentServer.
 * Tokenisation under /df (form posts): a session with its own RSA key pair, the public key as hex
 * modulus and exponent, the brand by the card number's first digits, a durable token for the
 * number decrypted with the session key, and a transient token for a durable token and a CVV.
 * Card verification under /pscard (JSON): the validator gives a pre-approval code and the status of
 * every pre-approval code is "C" (refused): no card is ever approved.
 */
public final class CardRoutes {

    private static final Map<String, KeyPair> SESSIONS = new LinkedHashMap<>();
    private static final Map<String, String> CARDS = new LinkedHashMap<>();
    private static final Map<String, String> TRANSIENT = new LinkedHashMap<>();
    private static final Map<String, String> PRE_APPROVALS = new LinkedHashMap<>();

    private CardRoutes() {
    }

    public static Map<String, HttpHandler> routes() {
        Map<String, HttpHandler> routes = new LinkedHashMap<>();
        routes.put("/df/session", CardRoutes::session);
        routes.put("/df/modulusExponent", CardRoutes::modulusExponent);
        routes.put("/df/cardBrand", CardRoutes::cardBrand);
        routes.put("/df/durableToken", CardRoutes::durableToken);
        routes.put("/df/transientToken", CardRoutes::transientToken);
        routes.put("/pscard/validator", CardRoutes::validator);
        routes.put("/pscard/preApproval/status", CardRoutes::preApprovalStatus);
        return routes;
    }

    /** Brand name by the card number's first digits, or null when none is known. */
    static String brand(String number) {
        if (number == null || !number.matches("\\d{6,19}")) return null;
        if (number.matches("3[47].*")) return "amex";
        if (number.matches("(636368|438935|504175|451416|636297|5067|4576|4011).*")) return "elo";
        if (number.matches("(606282|3841).*")) return "hipercard";
        if (number.matches("3(0[0-5]|[68]).*")) return "diners";
        if (number.startsWith("50")) return "aura";
        if (number.startsWith("4")) return "visa";
        if (number.matches("(5[1-5]|2[2-7]).*")) return "mastercard";
        return null;
    }

    private static synchronized void session(HttpExchange ex) throws IOException {
        PaymentServer.text(ex);
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            String token = UUID.randomUUID().toString();
            SESSIONS.put(token, generator.generateKeyPair());
            JsonObject session = new JsonObject();
            session.addProperty("dfToken", token);
            session.addProperty("accessID", UUID.randomUUID().toString());
            session.addProperty("requiredCVV", true);
            PaymentServer.reply(ex, 200, session);
        } catch (Exception e) {
            PaymentServer.error(ex, 500, "9000", e.getMessage());
        }
    }

    private static synchronized void modulusExponent(HttpExchange ex) throws IOException {
        KeyPair keys = SESSIONS.get(PaymentServer.form(ex).get("token"));
        if (keys == null) {
            PaymentServer.error(ex, 401, "1009", "Sessão de tokenização desconhecida");
            return;
        }
        RSAPublicKey key = (RSAPublicKey) keys.getPublic();
        JsonObject response = new JsonObject();
        response.addProperty("modulus", key.getModulus().toString(16));
        response.addProperty("exponent", key.getPublicExponent().toString(16));
        PaymentServer.reply(ex, 200, response);
    }

    private static void cardBrand(HttpExchange ex) throws IOException {
        Map<String, String> form = PaymentServer.form(ex);
        JsonObject response = new JsonObject();
        String brand = SESSIONS.containsKey(form.get("token")) ? brand(form.get("cardNumber")) : null;
        if (brand != null) {
            JsonObject name = new JsonObject();
            name.addProperty("name", brand);
            JsonObject bin = new JsonObject();
            bin.add("brand", name);
            response.add("bin", bin);
        }
        PaymentServer.reply(ex, 200, response);
    }

    private static synchronized void durableToken(HttpExchange ex) throws IOException {
        Map<String, String> form = PaymentServer.form(ex);
        KeyPair keys = SESSIONS.get(form.get("token"));
        String number = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            number = new String(cipher.doFinal(hex(form.get("ccCrypt"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // no session, or a cipher text that does not decrypt: no token
        }
        if (number == null || brand(number) == null) {
            PaymentServer.reply(ex, 200, dfResult("fail", "40001", null, null));
            return;
        }
        String durable = UUID.randomUUID().toString();
        CARDS.put(durable, number);
        PaymentServer.reply(ex, 200, dfResult("success", "30000", null, durable));
    }

    private static synchronized void transientToken(HttpExchange ex) throws IOException {
        Map<String, String> form = PaymentServer.form(ex);
        String cvv = form.get("cvv");
        String number = CARDS.get(form.get("durableToken"));
        if (number == null || cvv == null || !cvv.matches("\\d{3,4}")) {
            PaymentServer.reply(ex, 200, dfResult("fail", "40002", null, null));
            return;
        }
        String token = UUID.randomUUID().toString();
        TRANSIENT.put(token, number);
        PaymentServer.reply(ex, 200, dfResult("success", "30000", token, null));
    }

    private static JsonObject dfResult(String status, String code, String token, String durableToken) {
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("durableToken", durableToken);
        JsonObject inner = new JsonObject();
        inner.addProperty("status", status);
        inner.addProperty("code", code);
        inner.add("result", result);
        JsonObject response = new JsonObject();
        response.add("safeCheckoutResponse", inner);
        return response;
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Validator transaction (with or without CVV): a request with a seller and a card token gets a
     * pre-approval code, which is recorded as refused ("C").
     */
    private static synchronized void validator(HttpExchange ex) throws IOException {
        JsonObject body = PaymentServer.json(ex);
        String card = PaymentServer.string(body, "dfTokenTransient");
        if (card == null) {
            card = PaymentServer.string(body, "dfTokenDurable");
        }
        JsonObject response = new JsonObject();
        if (!body.has("seller") || card == null) {
            response.add("operationResult", operationResult("ERROR", "2001", "Vendedor ou cartão não informado"));
        } else {
            String code = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            PRE_APPROVALS.put(code, "C");
            response.addProperty("preApprovalCode", code);
        }
        PaymentServer.reply(ex, 200, response);
    }

    private static synchronized void preApprovalStatus(HttpExchange ex) throws IOException {
        String code = PaymentServer.string(PaymentServer.json(ex), "preApprovalCode");
        JsonObject response = new JsonObject();
        if (!PRE_APPROVALS.containsKey(code)) {
            response.add("operationResult", operationResult("ERROR", "2004", "Pré-aprovação não encontrada"));
        } else {
            response.addProperty("status", PRE_APPROVALS.get(code));
            response.addProperty("preApprovalCode", code);
        }
        PaymentServer.reply(ex, 200, response);
    }

    private static JsonObject operationResult(String status, String errorCode, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("errorCode", errorCode);
        result.addProperty("message", message);
        return result;
    }
}
