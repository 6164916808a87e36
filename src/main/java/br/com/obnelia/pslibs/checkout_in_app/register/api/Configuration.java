package br.com.obnelia.pslibs.checkout_in_app.register.api;

/**
 * Serviço do cadastro, no mesmo Retrofit (e endereço) da carteira.
 */
public class Configuration {

    public static retrofit2.Retrofit retrofit;

    public RegisterApi getApi() {
        RegisterApi api = br.com.obnelia.pslibs.checkout_in_app.wallet.api.Configuration.getApi(RegisterApi.class);
        retrofit = br.com.obnelia.pslibs.checkout_in_app.wallet.api.Configuration.retrofit;
        return api;
    }
}
