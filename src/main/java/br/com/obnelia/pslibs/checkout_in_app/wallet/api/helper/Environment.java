package br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper;

import java.io.InputStream;
import java.util.Properties;

import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;

/**
 * Ambientes do checkout. O endereço de cada um vem da configuração checkout_in_app.properties
 * (ou da propriedade de sistema de mesma chave), nunca do código.
 */
public enum Environment {

    PRODUCTION("checkout.production.url"),
    SANDBOX("checkout.sandbox.url");

    private static final String SETTINGS = "checkout_in_app.properties";

    private final String key;

    Environment(String key) {
        this.key = key;
    }

    public String getBaseURL() {
        String url = System.getProperty(key);
        if (url == null) {
            Properties properties = new Properties();
            try (InputStream in = Environment.class.getClassLoader().getResourceAsStream(SETTINGS)) {
                if (in != null) properties.load(in);
            } catch (Exception e) {
                // sem configuração: a URL fica nula
            }
            url = properties.getProperty(key);
        }
        return url;
    }

    public String getBaseURLRegister() {
        return getBaseURL();
    }

    /**
     * O ambiente escolhido no init da carteira; antes dele, PRODUCTION.
     */
    public static Environment current() {
        return PSCheckoutWallet.libStarted ? PSCheckoutWallet.getEnvironment() : PRODUCTION;
    }
}
