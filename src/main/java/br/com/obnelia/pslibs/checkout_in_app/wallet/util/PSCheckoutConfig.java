/*
 * Holds the settings the checkout is started with, as plain get and set pairs with no validation.
 * These are the seller e-mail and token, the view id of the container for the library's screens,
 * and the Environment. Fields left unset stay null, or 0 for the container.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.util;

import androidx.annotation.IdRes;

import br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper.Environment;

/**
 * Configuração do checkout: credenciais do vendedor, container das telas e ambiente.
 */
public class PSCheckoutConfig {

    private String sellerEmail;
    private String sellerToken;
    private int container;
    private Environment environment;

    public String getSellerEmail() {
        return sellerEmail;
    }

    public void setSellerEmail(String sellerEmail) {
        this.sellerEmail = sellerEmail;
    }

    public String getSellerToken() {
        return sellerToken;
    }

    public void setSellerToken(String sellerToken) {
        this.sellerToken = sellerToken;
    }

    public int getContainer() {
        return container;
    }

    public void setContainer(@IdRes int container) {
        this.container = container;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }
}
