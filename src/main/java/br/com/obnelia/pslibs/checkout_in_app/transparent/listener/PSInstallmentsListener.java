/*
 * Delivers the installment options found for a query, or a failure message as text.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.listener;

import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentsResponse;

public interface PSInstallmentsListener {

    void onSuccess(PSInstallmentsResponse response);

    void onFailure(String message);
}
