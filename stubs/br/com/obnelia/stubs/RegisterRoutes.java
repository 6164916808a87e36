package br.com.obnelia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the checkout's account sign-up server (paths under /registration), served by
 * PaymentServer. A created account goes into WalletRoutes' accounts, so it can sign in to the
 * wallet afterwards; an e-mail already in use is refused with 2002.
 */
public final class RegisterRoutes {

    private RegisterRoutes() {
    }

    public static Map<String, HttpHandler> routes() {
        Map<String, HttpHandler> routes = new LinkedHashMap<>();
        routes.put("/registration/create", RegisterRoutes::create);
        routes.put("/registration/search/postalCode", RegisterRoutes::postalCode);
        routes.put("/registration/validate/email", RegisterRoutes::validateEmail);
        routes.put("/registration/validate/document", RegisterRoutes::validateDocument);
        return routes;
    }

    /** A query parameter of the request, decoded; "" when absent. */
    static String query(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static void create(HttpExchange ex) throws IOException {
        JsonObject body = PaymentServer.json(ex);
        String email = PaymentServer.string(body, "email");
        String password = PaymentServer.string(body, "password");
        if (email == null || password == null) {
            PaymentServer.error(ex, 400, "2000", "E-mail e senha são obrigatórios");
            return;
        }
        synchronized (WalletRoutes.class) {
            if (WalletRoutes.account(email) != null) {
                PaymentServer.error(ex, 409, "2002", "E-mail já cadastrado");
                return;
            }
            JsonObject created = new JsonObject();
            created.addProperty("token", WalletRoutes.createAccount(email, password,
                    PaymentServer.string(body, "userName"), PaymentServer.string(body, "cpf")));
            PaymentServer.reply(ex, 200, created);
        }
    }

    private static void validateEmail(HttpExchange ex) throws IOException {
        if (WalletRoutes.account(RegisterRoutes.query(ex, "email")) != null) {
            PaymentServer.error(ex, 409, "2002", "E-mail já cadastrado");
        } else {
            PaymentServer.reply(ex, 200, new JsonObject());
        }
    }

    /** E-mails of the accounts with this CPF; a document with an account takes no new sign-up. */
    private static void validateDocument(HttpExchange ex) throws IOException {
        String document = RegisterRoutes.query(ex, "document").replaceAll("\\D", "");
        JsonArray linked = new JsonArray();
        for (WalletRoutes.Account account : WalletRoutes.accounts()) {
            if (account.cpf != null && account.cpf.replaceAll("\\D", "").equals(document)) linked.add(account.email);
        }
        JsonObject response = new JsonObject();
        response.add("linkedEmails", linked);
        response.addProperty("registrationEnabled", linked.size() == 0);
        PaymentServer.reply(ex, 200, response);
    }

    /** The address of a postal code (also the direct-payment route's answer). */
    static void postalCode(HttpExchange ex) throws IOException {
        JsonObject address = TransparentRoutes.address(RegisterRoutes.query(ex, "postalCode"));
        if (address == null) {
            PaymentServer.error(ex, 404, "4004", "CEP não encontrado");
        } else {
            PaymentServer.reply(ex, 200, address);
        }
    }
}
