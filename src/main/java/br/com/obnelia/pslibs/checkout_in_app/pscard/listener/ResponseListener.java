package br.com.obnelia.pslibs.checkout_in_app.pscard.listener;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Hands a Retrofit result to a Callback.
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
            callback.onFailed(new Exception(response.code() + ", " + response.message()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        callback.onError(new Exception(t));
    }
}
