package br.com.obnelia.pslibs.checkout_in_app.wallet.listener;

/**
 * Resultado de uma chamada assíncrona: sucesso, erro de rede ou falha informada pelo servidor.
 */
public interface Callback<T> {

    void onSuccess(T t);

    void onError(Exception e);

    void onFailed(Exception e, String errorCode);
}
