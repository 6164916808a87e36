package br.com.obnelia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for the checkout's direct-payment servers, served by PaymentServer: card tokenisation
 * under /df (session, RSA key, brand by number, durable and transient tokens) and payments, slips,
 * installments and postal codes under /transparent. A card payment is always refused: the
 * transaction is recorded as CANCELLED. A payment slip is issued and can be downloaded, but is
 * never paid.
 */
public final class TransparentRoutes {

    /** Tokenisation sessions: token -> RSA key pair used to decrypt the card number. */
    private static final Map<String, KeyPair> SESSIONS = new LinkedHashMap<>();
    /** Durable token -> card number (decrypted). */
    private static final Map<String, String> CARDS = new LinkedHashMap<>();
    /** Transaction code -> status. */
    private static final Map<String, String> TRANSACTIONS = new LinkedHashMap<>();
    /** Slip code -> slip text. */
    private static final Map<String, String> BILLETS = new LinkedHashMap<>();

    /** Addresses known to the stand-in, by postal code (CEP, digits only). */
    private static final Map<String, String[]> ADDRESSES = new LinkedHashMap<>();

    static {
        ADDRESSES.put("01310100", new String[]{"Avenida Paulista", "São Paulo", "Bela Vista", "SP"});
        ADDRESSES.put("20040020", new String[]{"Avenida Rio Branco", "Rio de Janeiro", "Centro", "RJ"});
        ADDRESSES.put("70040010", new String[]{"Esplanada dos Ministérios", "Brasília", "Zona Cívico-Administrativa", "DF"});
    }

    private TransparentRoutes() {
    }

    public static Map<String, HttpHandler> routes() {
        Map<String, HttpHandler> routes = new LinkedHashMap<>();
        routes.put("/df/session", TransparentRoutes::session);
        routes.put("/df/modulusExponent", TransparentRoutes::modulusExponent);
        routes.put("/df/cardBrand", TransparentRoutes::cardBrand);
        routes.put("/df/durableToken", TransparentRoutes::durableToken);
        routes.put("/df/transientToken", TransparentRoutes::transientToken);
        routes.put("/transparent/payment/gateway", TransparentRoutes::pay);
        routes.put("/transparent/payment/default", TransparentRoutes::pay);
        routes.put("/transparent/payment/status", TransparentRoutes::status);
        routes.put("/transparent/installments", TransparentRoutes::installments);
        routes.put("/transparent/postalCode", TransparentRoutes::postalCode);
        routes.put("/transparent/billet", TransparentRoutes::billet);
        return routes;
    }

    /** The address of a postal code, or null when the stand-in does not know it. */
    static JsonObject address(String postalCode) {
        String[] fields = ADDRESSES.get(postalCode == null ? "" : postalCode.replaceAll("\\D", ""));
        if (fields == null) return null;
        JsonObject address = new JsonObject();
        address.addProperty("address", fields[0]);
        address.addProperty("city", fields[1]);
        address.addProperty("district", fields[2]);
        address.addProperty("state", fields[3]);
        return address;
    }

    /** Brand by the card number's first digits, or null. */
    static String brand(String number) {
        if (number == null || !number.matches("\\d{13,19}")) return null;
        if (number.startsWith("34") || number.startsWith("37")) return "amex";
        if (number.startsWith("4")) return "visa";
        if (number.matches("5[1-5].*")) return "mastercard";
        if (number.startsWith("36") || number.startsWith("38")) return "diners";
        if (number.startsWith("6062")) return "hipercard";
        if (number.startsWith("636368") || number.startsWith("4389")) return "elo";
        return null;
    }

    private static synchronized void session(HttpExchange ex) throws IOException {
        StandInHttp.bytes(ex);
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            String token = UUID.randomUUID().toString();
            SESSIONS.put(token, generator.generateKeyPair());
            JsonObject session = new JsonObject();
            session.addProperty("dfToken", token);
            session.addProperty("accessID", UUID.randomUUID().toString());
            session.addProperty("requiredCVV", true);
            StandInHttp.json(ex, 200, session);
        } catch (Exception e) {
            StandInHttp.error(ex, 500, "9000", e.getMessage());
        }
    }

    private static synchronized void modulusExponent(HttpExchange ex) throws IOException {
        KeyPair keys = SESSIONS.get(StandInHttp.form(ex).get("token"));
        if (keys == null) {
            StandInHttp.error(ex, 401, "1009", "Sessão de tokenização desconhecida");
            return;
        }
        RSAPublicKey key = (RSAPublicKey) keys.getPublic();
        JsonObject response = new JsonObject();
        response.addProperty("modulus", key.getModulus().toString(16));
        response.addProperty("exponent", key.getPublicExponent().toString(16));
        StandInHttp.json(ex, 200, response);
    }

    private static void cardBrand(HttpExchange ex) throws IOException {
        String brand = brand(StandInHttp.form(ex).get("cardNumber"));
        JsonObject response = new JsonObject();
        if (brand != null) {
            JsonObject name = new JsonObject();
            name.addProperty("name", brand);
            JsonObject bin = new JsonObject();
            bin.add("brand", name);
            response.add("bin", bin);
        }
        StandInHttp.json(ex, 200, response);
    }

    /** Decrypts the card number with the session key and keeps it under a new durable token. */
    private static synchronized void durableToken(HttpExchange ex) throws IOException {
        Map<String, String> form = StandInHttp.form(ex);
        KeyPair keys = SESSIONS.get(form.get("token"));
        String number = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            number = new String(cipher.doFinal(hex(form.get("ccCrypt"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // a key or cipher text that does not decrypt gives no token
        }
        if (number == null || brand(number) == null) {
            StandInHttp.json(ex, 200, dfResult("fail", "40001", null, null));
            return;
        }
        String durable = UUID.randomUUID().toString();
        CARDS.put(durable, number);
        StandInHttp.json(ex, 200, dfResult("success", "30000", null, durable));
    }

    private static synchronized void transientToken(HttpExchange ex) throws IOException {
        Map<String, String> form = StandInHttp.form(ex);
        String cvv = form.get("cvv");
        if (!CARDS.containsKey(form.get("durableToken")) || cvv == null || !cvv.matches("\\d{3,4}")) {
            StandInHttp.json(ex, 200, dfResult("fail", "40002", null, null));
            return;
        }
        StandInHttp.json(ex, 200, dfResult("success", "30000", UUID.randomUUID().toString(), null));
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

    /** Every card payment is refused by the issuer: the transaction is recorded as CANCELLED. */
    private static synchronized void pay(HttpExchange ex) throws IOException {
        JsonObject body = StandInHttp.body(ex);
        if (!body.has("payment")) {
            StandInHttp.error(ex, 400, "5000", "Pagamento sem dados");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        TRANSACTIONS.put(code, "CANCELLED");
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        StandInHttp.json(ex, 200, response);
    }

    private static synchronized void status(HttpExchange ex) throws IOException {
        String status = TRANSACTIONS.get(StandInHttp.string(StandInHttp.body(ex), "transactionCode"));
        if (status == null) {
            StandInHttp.error(ex, 404, "5004", "Transação não encontrada");
            return;
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", status);
        StandInHttp.json(ex, 200, response);
    }

    /** One to twelve installments of the amount, without interest, none below 5.00. */
    private static void installments(HttpExchange ex) throws IOException {
        JsonObject body = StandInHttp.body(ex);
        BigDecimal amount;
        try {
            amount = new BigDecimal(StandInHttp.string(body, "amount").replace(",", "."));
        } catch (Exception e) {
            StandInHttp.error(ex, 400, "1004", "Valor inválido");
            return;
        }
        JsonArray installments = new JsonArray();
        for (int quantity = 1; quantity <= 12; quantity++) {
            BigDecimal each = amount.divide(BigDecimal.valueOf(quantity), 2, RoundingMode.HALF_UP);
            if (quantity > 1 && each.compareTo(new BigDecimal("5.00")) < 0) break;
            JsonObject installment = new JsonObject();
            installment.addProperty("quantity", quantity);
            installment.addProperty("amount", each);
            installments.add(installment);
        }
        JsonObject response = new JsonObject();
        response.addProperty("cardBrand", StandInHttp.string(body, "cardBrand"));
        response.add("installments", installments);
        StandInHttp.json(ex, 200, response);
    }

    private static void postalCode(HttpExchange ex) throws IOException {
        JsonObject address = address(StandInHttp.query(ex, "postalCode"));
        if (address == null) {
            StandInHttp.error(ex, 404, "4004", "CEP não encontrado");
        } else {
            StandInHttp.json(ex, 200, address);
        }
    }

    /**
     * POST issues a slip (its code comes back); GET /transparent/billet/{code} downloads it. A slip
     * stays unpaid.
     */
    private static synchronized void billet(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            String path = ex.getRequestURI().getPath();
            String slip = BILLETS.get(path.substring(path.lastIndexOf('/') + 1));
            if (slip == null) {
                StandInHttp.error(ex, 404, "5004", "Boleto não encontrado");
            } else {
                StandInHttp.send(ex, 200, "text/plain; charset=utf-8", slip.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        JsonObject body = StandInHttp.body(ex);
        JsonObject payment = body.has("payment") ? body.getAsJsonObject("payment") : null;
        if (payment == null || !payment.has("items")) {
            StandInHttp.error(ex, 400, "5000", "Boleto sem itens");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        BILLETS.put(code, "BOLETO " + code + "\nSituação: aguardando pagamento\nItens: " + payment.get("items"));
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        StandInHttp.json(ex, 200, response);
    }
}
