package br.com.obnelia.pslibs.checkout_in_app.pscard.listener;

/**
 * Result of one server call of the card library.
 *
 * @param <T> type of the reply.
 */
public interface Callback<T> {

    void onSuccess(T response);

    /** The call did not reach the server or its reply could not be read. */
    void onError(Exception exception);

    /** The server answered with an error status. */
    void onFailed(Exception exception);
}
