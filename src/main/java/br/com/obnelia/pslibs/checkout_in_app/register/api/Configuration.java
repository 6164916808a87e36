package br.com.obnelia.pslibs.checkout_in_app.register.api;

import br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper.Environment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit do cadastro, no endereço de cadastro do ambiente atual.
 */
public class Configuration {

    public static Retrofit retrofit;

    public RegisterApi getApi() {
        String baseUrl = Environment.current().getBaseURLRegister();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(br.com.obnelia.pslibs.checkout_in_app.wallet.api.Configuration.MAIN_THREAD)
                    .build();
        }
        return retrofit.create(RegisterApi.class);
    }
}
