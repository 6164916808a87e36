package br.com.obnelia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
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

    private static void create(HttpExchange ex) throws IOException {
        JsonObject body = StandInHttp.body(ex);
        String email = StandInHttp.string(body, "email");
        String password = StandInHttp.string(body, "password");
        if (email == null || password == null) {
            StandInHttp.error(ex, 400, "2000", "E-mail e senha são obrigatórios");
            return;
        }
        synchronized (WalletRoutes.class) {
            if (WalletRoutes.account(email) != null) {
                StandInHttp.error(ex, 409, "2002", "E-mail já cadastrado");
                return;
            }
            JsonObject created = new JsonObject();
            created.addProperty("token", WalletRoutes.createAccount(email, password,
                    StandInHttp.string(body, "userName"), StandInHttp.string(body, "cpf")));
            StandInHttp.json(ex, 200, created);
        }
    }

    private static void validateEmail(HttpExchange ex) throws IOException {
        if (WalletRoutes.account(StandInHttp.query(ex, "email")) != null) {
            StandInHttp.error(ex, 409, "2002", "E-mail já cadastrado");
        } else {
            StandInHttp.json(ex, 200, new JsonObject());
        }
    }

    /** E-mails of the accounts with this CPF; a document with an account takes no new sign-up. */
    private static void validateDocument(HttpExchange ex) throws IOException {
        String document = StandInHttp.query(ex, "document").replaceAll("\\D", "");
        JsonArray linked = new JsonArray();
        for (WalletRoutes.Account account : WalletRoutes.accounts()) {
            if (account.cpf != null && account.cpf.replaceAll("\\D", "").equals(document)) linked.add(account.email);
        }
        JsonObject response = new JsonObject();
        response.add("linkedEmails", linked);
        response.addProperty("registrationEnabled", linked.size() == 0);
        StandInHttp.json(ex, 200, response);
    }

    private static void postalCode(HttpExchange ex) throws IOException {
        JsonObject address = TransparentRoutes.address(StandInHttp.query(ex, "postalCode"));
        if (address == null) {
            StandInHttp.error(ex, 404, "4004", "CEP não encontrado");
        } else {
            StandInHttp.json(ex, 200, address);
        }
    }
}
