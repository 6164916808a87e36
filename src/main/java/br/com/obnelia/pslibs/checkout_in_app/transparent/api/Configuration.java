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
        return new Retrofit.Builder()
                .baseUrl(Environment.current().getBaseURL())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(API.class);
    }

    public static API getApiDF() {
        return getApi();
    }
}
