package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the services of the checkout's server. The base URL is a setting: the JVM system property
 * checkout.production.url, else the same key in checkout_in_app.properties on the class path.
 * Replies are handed to the callbacks on the main thread, as Retrofit does on a device.
 */
public class Configuration {

    public static final String BASE_URL_KEY = "checkout.production.url";
    private static final String SETTINGS = "/checkout_in_app.properties";
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_KEY);
        if (url == null) {
            Properties settings = new Properties();
            try (InputStream in = Configuration.class.getResourceAsStream(SETTINGS)) {
                if (in != null) {
                    settings.load(in);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Não foi possível ler " + SETTINGS, e);
            }
            url = settings.getProperty(BASE_URL_KEY);
        }
        if (url == null) {
            throw new IllegalStateException("Endereço do servidor não configurado: " + BASE_URL_KEY);
        }
        return url;
    }

    public static <T> T getApi(Class<T> api) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
        return retrofit.create(api);
    }
}
