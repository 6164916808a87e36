package br.com.obnelia.pslibs.checkout_in_app.pscard.api;

/**
 * Services of the card servers, at the base URL set for the checkout (see
 * psessentials.dna.Configuration).
 */
public class Configuration {

    public PSCardAPI getApi() {
        return br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.Configuration.getApi(PSCardAPI.class);
    }

    public PSCardDefAPI getApiDF() {
        return br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.Configuration.getApi(PSCardDefAPI.class);
    }
}
