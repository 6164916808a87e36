/*
 * Receives a wallet payment's outcome together with the Activity on screen, plus calls to show and
 * hide progress there.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.listener;

import android.app.Activity;

import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PagSeguroResponse;

/**
 * Retorno do pagamento pela carteira.
 */
public interface PSCheckoutListener {

    void onSuccess(PagSeguroResponse response, Activity activity);

    void onFailure(PagSeguroResponse response, Activity activity);

    void onProgress(Activity activity);

    void onCloseProgress(Activity activity);
}
