package br.com.obnelia.pslibs.checkout_in_app.pscard.api;

import retrofit2.Retrofit;

/**
 * Retrofit do cartão. O endereço vem da mesma configuração da identificação do dispositivo
 * (psessentials.dna.Configuration), nunca do código; o servidor DF fica sob o mesmo endereço.
 */
public class Configuration {

    public PSCardAPI getApi() {
        return build().create(PSCardAPI.class);
    }

    public PSCardDefAPI getApiDF() {
        return build().create(PSCardDefAPI.class);
    }

    private Retrofit build() {
        return br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.Configuration.builder().build();
    }
}
