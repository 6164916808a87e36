/*
 * Contract for asking the server whether an account e-mail is valid.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter;

public interface AccountPresenter {

    void validateMailOnServer(String account);
}
