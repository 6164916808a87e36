package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit of the device identification server. The address is a setting, never code: the system
 * property checkout.production.url, else the same key in checkout_in_app.properties on the class
 * path. Replies arrive on the main thread, where the screens are updated.
 */
public class Configuration {

    public static final String URL_KEY = "checkout.production.url";
    private static final String SETTINGS = "checkout_in_app.properties";

    public static String getBaseUrl() {
        String url = System.getProperty(URL_KEY);
        if (url == null) {
            Properties properties = new Properties();
            try (InputStream in = Configuration.class.getClassLoader().getResourceAsStream(SETTINGS)) {
                if (in != null) properties.load(in);
            } catch (Exception e) {
                // sem configuração: a URL fica nula
            }
            url = properties.getProperty(URL_KEY);
        }
        return url;
    }

    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /** Retrofit on the configured address, Gson, replies on the main thread. */
    public static Retrofit.Builder builder() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD);
    }

    public static <T> T getApi(Class<T> api) {
        return builder().build().create(api);
    }
}
