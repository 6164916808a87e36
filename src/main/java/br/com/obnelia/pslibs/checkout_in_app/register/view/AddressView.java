/*
 * Receives a postal code lookup: the address reply, or an exception through either error method.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.PostalCodeResponseVO;

public interface AddressView {

    void onAddressSuccess(PostalCodeResponseVO postalCode);

    void onAddressError(Exception e);

    void onAddressFailed(Exception e);
}
