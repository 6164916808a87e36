/*
 * Connects the address screen to the registration service. searchPostalCode passes the code to a
 * RegisterServiceImpl that the presenter owns. The callback sends the lookup result, an error, or
 * a failure to the matching AddressView method. The view is fixed at construction and is never
 * detached, so every pending lookup reports back to it.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.register.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.AddressPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.service.impl.RegisterServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.register.view.AddressView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.PostalCodeResponseVO;

public class AddressPresenterImpl implements AddressPresenter {

    private AddressView view;
    private RegisterServiceImpl registerService;

    public AddressPresenterImpl(AddressView view) {
        this.view = view;
        this.registerService = new RegisterServiceImpl();
    }

    @Override
    public void searchPostalCode(String postalCode) {

        // The postal code goes to the service exactly as received, with no formatting or checks at
        // this level.
        registerService.searchPostalCode(postalCode, new Callback<PostalCodeResponseVO>() {
            @Override
            public void onSuccess(PostalCodeResponseVO response) {
                AddressPresenterImpl.this.view.onAddressSuccess(response);
            }

            @Override
            public void onError(Exception e) {
                AddressPresenterImpl.this.view.onAddressError(e);
            }

            @Override
            public void onFailed(Exception e, String messages) {
                // The error code argument is dropped, so the view gets only the exception and
                // cannot tell one server error code from another.
                AddressPresenterImpl.this.view.onAddressFailed(e);
            }
        });

    }
}
