package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import java.io.InputStream;
import java.util.Properties;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit of the device identification server. The address is a setting, never code: the system
 * property checkout.production.url, else the same key in checkout_in_app.properties on the class
 * path.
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

    public static <T> T getApi(Class<T> api) {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(api);
    }
}
