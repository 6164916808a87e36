/*
 * Delivers the address found for a searched postal code, or a failure message instead.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.listener;

import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PostalCodeResponseVO;

public interface PSSearchAddressListener {

    void onSuccess(PostalCodeResponseVO response);

    void onFailure(String message);
}
