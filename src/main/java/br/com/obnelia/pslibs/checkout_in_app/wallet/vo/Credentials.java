/*
 * Read-only session data. With no setters and no constructor, the token, name, email and status
 * stay null unless something writes the fields directly, as a JSON reader does.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * Sessão devolvida pelo login.
 */
public class Credentials {

    private String token;
    private String name;
    private String email;
    private String status;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }
}
