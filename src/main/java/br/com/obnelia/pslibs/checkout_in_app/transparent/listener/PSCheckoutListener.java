/*
 * Receives the outcome of a transparent card payment: success and failure both carry a
 * PSCheckoutResponse, and onProcessing signals that work is in progress.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.listener;

import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse;

/**
 * Retorno do pagamento transparente.
 */
public interface PSCheckoutListener {

    void onSuccess(PSCheckoutResponse response);

    void onFailure(PSCheckoutResponse response);

    void onProcessing();
}
