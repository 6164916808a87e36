/*
 * Contract for asking the server to look up a postal code.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter;

public interface AddressPresenter {

    void searchPostalCode(String postalCode);
}
