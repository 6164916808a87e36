package br.com.obnelia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;


/**
 * Stand-in for the checkout's direct-payment server (paths under /transparent), served by
 * PaymentServer; the card is tokenised on CardRoutes' /df routes. A card payment is always
 * refused: the transaction is recorded as CANCELLED. A payment slip is issued and can be
 * downloaded, but is never paid.
 */
public final class TransparentRoutes {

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
        routes.put("/transparent/payment/gateway", TransparentRoutes::pay);
        routes.put("/transparent/payment/default", TransparentRoutes::pay);
        routes.put("/transparent/payment/status", TransparentRoutes::status);
        routes.put("/transparent/installments", TransparentRoutes::installments);
        routes.put("/transparent/postalCode", RegisterRoutes::postalCode);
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

    /** Every card payment is refused by the issuer: the transaction is recorded as CANCELLED. */
    private static synchronized void pay(HttpExchange ex) throws IOException {
        JsonObject body = PaymentServer.json(ex);
        if (!body.has("payment")) {
            PaymentServer.error(ex, 400, "5000", "Pagamento sem dados");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        TRANSACTIONS.put(code, "CANCELLED");
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        PaymentServer.reply(ex, 200, response);
    }

    private static synchronized void status(HttpExchange ex) throws IOException {
        String status = TRANSACTIONS.get(PaymentServer.string(PaymentServer.json(ex), "transactionCode"));
        if (status == null) {
            PaymentServer.error(ex, 404, "5004", "Transação não encontrada");
            return;
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", status);
        PaymentServer.reply(ex, 200, response);
    }

    /** One to twelve installments of the amount, without interest, none below 5.00. */
    private static void installments(HttpExchange ex) throws IOException {
        JsonObject body = PaymentServer.json(ex);
        BigDecimal amount;
        try {
            amount = new BigDecimal(PaymentServer.string(body, "amount").replace(",", "."));
        } catch (Exception e) {
            PaymentServer.error(ex, 400, "1004", "Valor inválido");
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
        response.addProperty("cardBrand", PaymentServer.string(body, "cardBrand"));
        response.add("installments", installments);
        PaymentServer.reply(ex, 200, response);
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
                PaymentServer.error(ex, 404, "5004", "Boleto não encontrado");
            } else {
                byte[] bytes = slip.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
            }
            return;
        }
        JsonObject body = PaymentServer.json(ex);
        JsonObject payment = body.has("payment") ? body.getAsJsonObject("payment") : null;
        if (payment == null || !payment.has("items")) {
            PaymentServer.error(ex, 400, "5000", "Boleto sem itens");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        BILLETS.put(code, "BOLETO " + code + "\nSituação: aguardando pagamento\nItens: " + payment.get("items"));
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        PaymentServer.reply(ex, 200, response);
    }
}
