/*
 * Supplies wallet API proxies from one shared Retrofit instance, which is rebuilt only when the
 * current environment's base URL changes. Callbacks arrive on the Android main thread through
 * MAIN_THREAD.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.api;

import br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper.Environment;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit da carteira, apontado para o ambiente atual.
 */
public class Configuration {

    /**
     * Shared and public; getApi replaces it whenever it is null or its base URL differs from the
     * environment's.
     */
    public static Retrofit retrofit;

    /**
     * As respostas chegam na thread principal, onde as telas são atualizadas.
     */
    public static final Executor MAIN_THREAD = new Executor() {
        // Bound to the main looper, so posted commands run on the UI thread whichever thread calls
        // execute.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static <T> T getApi(Class<T> api) {
        String baseUrl = Environment.current().getBaseURL();
        // Compares the stored URL with the current one, so switching environment after init gets a
        // new instance instead of reusing the old address.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return retrofit.create(api);
    }
}
