package br.com.obnelia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the checkout's wallet server (paths under /wallet), served by PaymentServer. It keeps
 * accounts, sessions and cards in memory: accounts come from the sign-up route (RegisterRoutes),
 * a login opens a session whose token the other calls must send. A one-click payment is never
 * paid: it is refused (card expired, session expired or simply declined), and no transaction is
 * created.
 */
public final class WalletRoutes {

    /** An account of the stand-in. */
    public static final class Account {
        public final String email;
        public final String password;
        public final String name;
        public final String cpf;
        public final List<JsonObject> cards = new ArrayList<>();

        public Account(String email, String password, String name, String cpf) {
            this.email = email;
            this.password = password;
            this.name = name;
            this.cpf = cpf;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, Account> SESSIONS = new LinkedHashMap<>();

    private WalletRoutes() {
    }

    /** Every wallet route by path. */
    public static Map<String, HttpHandler> routes() {
        Map<String, HttpHandler> routes = new LinkedHashMap<>();
        routes.put("/wallet/login", WalletRoutes::login);
        routes.put("/wallet/platformData", WalletRoutes::platformData);
        routes.put("/wallet/forgotLogin", WalletRoutes::forgotLogin);
        routes.put("/wallet/cards", WalletRoutes::cards);
        routes.put("/wallet/cards/remove", WalletRoutes::removeCard);
        routes.put("/wallet/payment", WalletRoutes::payment);
        routes.put("/wallet/payment/status", WalletRoutes::paymentStatus);
        return routes;
    }

    /** Creates an account (sign-up) and opens a session for it; returns the session token. */
    public static synchronized String createAccount(String email, String password, String name, String cpf) {
        Account account = new Account(email, password, name, cpf);
        ACCOUNTS.put(email.toLowerCase(), account);
        return openSession(account);
    }

    public static synchronized Account account(String email) {
        return email == null ? null : ACCOUNTS.get(email.toLowerCase());
    }

    public static synchronized List<Account> accounts() {
        return new ArrayList<>(ACCOUNTS.values());
    }

    /**
     * Stores a card in the account's wallet: a pre-approval code marks it as verified; a card not
     * verified yet carries an empty code.
     */
    public static synchronized JsonObject addCard(String email, String brand, String lastDigits, String holderName,
                                                  String expiration, String preApprovalCode) {
        JsonObject card = new JsonObject();
        card.addProperty("walletId", UUID.randomUUID().toString());
        card.addProperty("dfToken", UUID.randomUUID().toString());
        card.addProperty("operator", brand);
        card.addProperty("codTemplate", brand);
        card.addProperty("holderNumber", lastDigits);
        card.addProperty("holderName", holderName);
        card.addProperty("dateExpiration", expiration);
        card.addProperty("preApprovalCode", preApprovalCode == null ? "" : preApprovalCode);
        card.addProperty("expired", isExpired(expiration));
        account(email).cards.add(card);
        return card;
    }

    /** Forgets every account and session. */
    public static synchronized void clear() {
        ACCOUNTS.clear();
        SESSIONS.clear();
    }

    private static String openSession(Account account) {
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, account);
        return token;
    }

    private static synchronized void login(HttpExchange ex) throws IOException {
        JsonObject body = PaymentServer.json(ex);
        Account account = account(PaymentServer.string(body, "email"));
        if (account == null || !account.password.equals(PaymentServer.string(body, "password"))) {
            PaymentServer.error(ex, 401, "1007", "E-mail ou senha inválidos");
            return;
        }
        JsonObject credentials = new JsonObject();
        credentials.addProperty("token", openSession(account));
        credentials.addProperty("name", account.name);
        credentials.addProperty("email", account.email);
        credentials.addProperty("status", "REGISTERED");
        PaymentServer.reply(ex, 200, credentials);
    }

    private static synchronized void platformData(HttpExchange ex) throws IOException {
        JsonObject body = PaymentServer.json(ex);
        Account account = account(PaymentServer.string(body, "email"));
        if (account == null || !account.password.equals(PaymentServer.string(body, "password"))) {
            PaymentServer.error(ex, 401, "1007", "E-mail ou senha inválidos");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", account.name);
        data.addProperty("email", account.email);
        JsonObject detail = new JsonObject();
        detail.addProperty("cpf", account.cpf);
        data.add("userDetail", detail);
        PaymentServer.reply(ex, 200, data);
    }

    private static synchronized void forgotLogin(HttpExchange ex) throws IOException {
        String email = RegisterRoutes.query(ex, "email");
        if (account(email) == null) {
            PaymentServer.error(ex, 404, "2001", "Não há conta com este e-mail");
        } else {
            PaymentServer.reply(ex, 200, new JsonObject());
        }
    }

    private static synchronized void cards(HttpExchange ex) throws IOException {
        Account account = session(ex);
        if (account == null) return;
        JsonArray cards = new JsonArray();
        for (JsonObject card : account.cards) {
            card.addProperty("expired", isExpired(PaymentServer.string(card, "dateExpiration")));
            cards.add(card);
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", "OK");
        JsonObject response = new JsonObject();
        response.add("operationResult", result);
        response.add("cards", cards);
        PaymentServer.reply(ex, 200, response);
    }

    private static synchronized void removeCard(HttpExchange ex) throws IOException {
        JsonObject body = PaymentServer.json(ex);
        Account account = session(ex);
        if (account == null) return;
        JsonObject card = card(account, "walletId", PaymentServer.string(body, "walletId"));
        if (card == null) {
            PaymentServer.error(ex, 404, "2110", "Cartão não encontrado");
        } else {
            account.cards.remove(card);
            PaymentServer.reply(ex, 200, new JsonObject());
        }
    }

    /**
     * A one-click payment with a verified card of the wallet: an expired card gives 2109; any
     * other payment is declined by the issuer. Nothing is ever paid.
     */
    private static synchronized void payment(HttpExchange ex) throws IOException {
        JsonObject body = PaymentServer.json(ex);
        Account account = session(ex);
        if (account == null) return;
        JsonObject card = card(account, "preApprovalCode", PaymentServer.string(body, "preApprovalCode"));
        if (card == null) {
            PaymentServer.error(ex, 422, "2110", "Cartão não encontrado na carteira");
        } else if (isExpired(PaymentServer.string(card, "dateExpiration"))) {
            PaymentServer.error(ex, 422, "2109", "Cartão vencido");
        } else {
            PaymentServer.error(ex, 402, "5001", "Pagamento recusado pelo emissor do cartão");
        }
    }

    /** No payment is ever created here, so no transaction code is known. */
    private static void paymentStatus(HttpExchange ex) throws IOException {
        PaymentServer.json(ex);
        if (session(ex) == null) return;
        PaymentServer.error(ex, 404, "5004", "Transação não encontrada");
    }

    /** The account of the session token sent in the header, or a 1009 answer. */
    private static Account session(HttpExchange ex) throws IOException {
        Account account = SESSIONS.get(ex.getRequestHeaders().getFirst("token"));
        if (account == null) {
            PaymentServer.error(ex, 401, "1009", "Sessão expirada");
        }
        return account;
    }

    private static JsonObject card(Account account, String key, String value) {
        for (JsonObject card : account.cards) {
            if (value != null && value.equals(PaymentServer.string(card, key))) return card;
        }
        return null;
    }

    /** "MM/yyyy" (or "MM/yy") before the current month. */
    static boolean isExpired(String expiration) {
        if (expiration == null || !expiration.matches("\\d{2}/\\d{2,4}")) return false;
        int month = Integer.parseInt(expiration.substring(0, 2));
        int year = Integer.parseInt(expiration.substring(3));
        if (year < 100) year += 2000;
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        return year * 12 + month < current;
    }
}
