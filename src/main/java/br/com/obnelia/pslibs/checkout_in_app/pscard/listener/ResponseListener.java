package br.com.obnelia.pslibs.checkout_in_app.pscard.listener;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Hands a Retrofit reply to a {@link Callback}: a 2xx body to onSuccess, any other status to
 * onFailed with the status and the error body, a call that failed to onError.
 *
 * @param <T> type of the reply.
 */
public class ResponseListener<T> implements retrofit2.Callback<T> {

    private Callback<T> callback;

    public ResponseListener(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            callback.onSuccess(response.body());
        } else {
            String body = "";
            try {
                if (response.errorBody() != null) body = response.errorBody().string();
            } catch (IOException e) {
                // corpo de erro ilegível: segue só o código HTTP
            }
            callback.onFailed(new Exception(response.code() + ", " + body));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        callback.onError(new Exception(t));
    }
}
