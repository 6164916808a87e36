package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper.Environment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the services of the checkout's server. The base URL is a setting: the production
 * environment's (Environment.PRODUCTION: the JVM system property checkout.production.url, else the
 * same key in checkout_in_app.properties on the class path). Replies are handed to the callbacks on
 * the main thread, as Retrofit does on a device.
 */
public class Configuration {

    public static final String BASE_URL_KEY = "checkout.production.url";

    public static String getBaseUrl() {
        String url = Environment.PRODUCTION.getBaseURL();
        if (url == null) {
            throw new IllegalStateException("Endereço do servidor não configurado: " + BASE_URL_KEY);
        }
        return url;
    }

    public static <T> T getApi(Class<T> api) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(br.com.obnelia.pslibs.checkout_in_app.wallet.api.Configuration.MAIN_THREAD)
                .build();
        return retrofit.create(api);
    }
}
