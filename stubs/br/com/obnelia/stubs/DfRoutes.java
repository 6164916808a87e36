package br.com.obnelia.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for the card tokenising (DF) server, served by PaymentServer. Form posts under /df:
 * session (a token and an RSA key pair), modulusExponent (the public key in hex), cardBrand (brand
 * by the number's first digits), durableToken (decrypts the number, keeps it under a durable
 * token), transientToken (a one-use token for a durable token and its CVV). Tokens only: nothing
 * here pays or approves anything.
 */
public final class DfRoutes {

    private static final Map<String, KeyPair> SESSIONS = new HashMap<>();
    /** Durable token -> card number. */
    private static final Map<String, String> DURABLE = new HashMap<>();
    /** Transient token -> durable token. */
    private static final Map<String, String> TRANSIENT = new HashMap<>();

    private DfRoutes() {
    }

    public static Map<String, HttpHandler> routes() {
        Map<String, HttpHandler> routes = new LinkedHashMap<>();
        routes.put("/df/session", DfRoutes::session);
        routes.put("/df/modulusExponent", DfRoutes::modulusExponent);
        routes.put("/df/cardBrand", DfRoutes::cardBrand);
        routes.put("/df/durableToken", DfRoutes::durableToken);
        routes.put("/df/transientToken", DfRoutes::transientToken);
        return routes;
    }

    /** Whether a transient token was issued here. */
    public static synchronized boolean isTransientToken(String token) {
        return token != null && TRANSIENT.containsKey(token);
    }

    /** Brand name as the library's images know it, by the number's first digits; null if unknown. */
    static String brand(String number) {
        if (number == null || !number.matches("\\d{6,19}")) return null;
        if (number.startsWith("636368") || number.startsWith("438935") || number.startsWith("504175")
                || number.startsWith("451416") || number.startsWith("636297")) return "elo";
        if (number.startsWith("606282") || number.startsWith("3841")) return "hipercard";
        if (number.startsWith("34") || number.startsWith("37")) return "amex";
        if (number.startsWith("301") || number.startsWith("305") || number.startsWith("36") || number.startsWith("38")) return "diners";
        if (number.startsWith("50") || number.startsWith("56") || number.startsWith("57") || number.startsWith("58")) return "maestro";
        if (number.startsWith("4")) return "visa";
        if (number.matches("(5[1-5]|2[2-7]).*")) return "mastercard";
        return null;
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(out.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static synchronized void session(HttpExchange ex) throws IOException {
        form(ex);
        KeyPair keys;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            PaymentServer.error(ex, 500, "9000", String.valueOf(e));
            return;
        }
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, keys);
        JsonObject answer = new JsonObject();
        answer.addProperty("dfToken", token);
        answer.addProperty("accessID", UUID.randomUUID().toString());
        answer.addProperty("requiredCVV", true);
        PaymentServer.json(ex, 200, answer);
    }

    private static synchronized void modulusExponent(HttpExchange ex) throws IOException {
        KeyPair keys = SESSIONS.get(form(ex).get("token"));
        if (keys == null) {
            PaymentServer.error(ex, 401, "1009", "Sessão de tokenização desconhecida");
            return;
        }
        RSAPublicKey key = (RSAPublicKey) keys.getPublic();
        JsonObject answer = new JsonObject();
        answer.addProperty("modulus", key.getModulus().toString(16));
        answer.addProperty("exponent", key.getPublicExponent().toString(16));
        PaymentServer.json(ex, 200, answer);
    }

    private static synchronized void cardBrand(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        if (!SESSIONS.containsKey(form.get("token"))) {
            PaymentServer.error(ex, 401, "1009", "Sessão de tokenização desconhecida");
            return;
        }
        String brand = brand(form.get("cardNumber"));
        JsonObject answer = new JsonObject();
        if (brand != null) {
            JsonObject name = new JsonObject();
            name.addProperty("name", brand);
            JsonObject bin = new JsonObject();
            bin.add("brand", name);
            answer.add("bin", bin);
        }
        PaymentServer.json(ex, 200, answer);
    }

    private static synchronized void durableToken(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        KeyPair keys = SESSIONS.get(form.get("token"));
        String number = null;
        if (keys != null && form.get("ccCrypt") != null) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                byte[] crypt = new BigInteger(form.get("ccCrypt"), 16).toByteArray();
                int size = (((RSAPublicKey) keys.getPublic()).getModulus().bitLength() + 7) / 8;
                byte[] block = new byte[size];
                int copy = Math.min(crypt.length, size);
                System.arraycopy(crypt, crypt.length - copy, block, size - copy, copy);
                number = new String(cipher.doFinal(block), StandardCharsets.UTF_8);
            } catch (Exception e) {
                number = null; // não decifra: sem token
            }
        }
        if (number == null || brand(number) == null) {
            PaymentServer.json(ex, 200, result("fail", "40001", null, null));
            return;
        }
        String durable = UUID.randomUUID().toString();
        DURABLE.put(durable, number);
        PaymentServer.json(ex, 200, result("success", "30000", null, durable));
    }

    private static synchronized void transientToken(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String durable = form.get("durableToken");
        String cvv = form.get("cvv");
        if (!SESSIONS.containsKey(form.get("token")) || durable == null || !DURABLE.containsKey(durable)
                || cvv == null || !cvv.matches("\\d{3,4}")) {
            PaymentServer.json(ex, 200, result("fail", "40002", null, null));
            return;
        }
        String token = UUID.randomUUID().toString();
        TRANSIENT.put(token, durable);
        PaymentServer.json(ex, 200, result("success", "30000", token, null));
    }

    private static JsonObject result(String status, String code, String token, String durableToken) {
        JsonObject tokens = new JsonObject();
        tokens.addProperty("token", token);
        tokens.addProperty("durableToken", durableToken);
        JsonObject inner = new JsonObject();
        inner.addProperty("status", status);
        inner.addProperty("code", code);
        inner.add("result", tokens);
        JsonObject answer = new JsonObject();
        answer.add("safeCheckoutResponse", inner);
        return answer;
    }
}
