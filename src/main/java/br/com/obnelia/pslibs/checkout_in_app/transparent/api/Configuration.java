package br.com.obnelia.pslibs.checkout_in_app.transparent.api;

import br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper.Environment;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit do checkout transparente, com RxJava, no endereço do ambiente atual. O servidor DF de
 * tokenização fica sob o mesmo endereço.
 */
public class Configuration {

    public static API getApi() {
        return build(Environment.current().getBaseURL());
    }

    public static API getApiDF() {
        return build(Environment.current().getBaseURL());
    }

    private static API build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(API.class);
    }
}
