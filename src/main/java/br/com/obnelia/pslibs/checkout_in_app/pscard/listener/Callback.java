package br.com.obnelia.pslibs.checkout_in_app.pscard.listener;

/**
 * Result of a card server call: onSuccess with the body, onFailed when the server answered an
 * error, onError when the call itself failed.
 */
public interface Callback<T> {

    void onSuccess(T response);

    void onError(Exception exception);

    void onFailed(Exception exception);
}
