/*
 * Callback for a billet request: onSuccess gets the transaction response, onFailure the exception.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.listener;

import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentResponseVO;

public interface PSBilletListener {

    void onSuccess(PaymentResponseVO response);

    void onFailure(Exception e);
}
