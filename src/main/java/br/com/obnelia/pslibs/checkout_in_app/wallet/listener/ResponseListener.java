/*
 * Adapts a Retrofit callback to the library's own Callback with three outcomes. A successful HTTP
 * response hands its body to onSuccess. An unsuccessful response is parsed by ErrorUtils into a
 * BaseResponseVO that picks onFailed or onError. Transport failures always reach onError.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.listener;

import br.com.obnelia.pslibs.checkout_in_app.wallet.util.ErrorUtils;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.BaseResponseVO;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Generic callback for response of Retrofit request
 **/
public class ResponseListener<T> implements retrofit2.Callback<T> {

    /**
     * Receives every outcome; it must be non-null, because each branch calls it without a check.
     */
    private Callback<T> callback;

    public ResponseListener(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        // Retrofit treats status codes 200–299 as successful.
        if (response.isSuccessful()) {

            // The body can be null for a successful response with no content, such as 204.
            callback.onSuccess(response.body());

        } else {
            ErrorUtils<T> errorUtils = new ErrorUtils<>();
            BaseResponseVO result = errorUtils.parseError(response);
            // onFailed fires only when the parsed error carries a code; otherwise onError
            // receives an Exception carrying the HTTP status.
            if(response != null && result.getErrorCode() != null)
                callback.onFailed(new Exception(result.getErrorCode() + ", " + result.getMessage()), String.valueOf(result.getErrorCode()));
            else
                callback.onError(new Exception("HTTP " + response.code() + ", " + result.getMessage()));
        }

    }


    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Retrofit calls onFailure for network errors and for failures while building the request
        // or converting the response; the Throwable is wrapped as the cause.
        callback.onError(new Exception(t));
    }

}
