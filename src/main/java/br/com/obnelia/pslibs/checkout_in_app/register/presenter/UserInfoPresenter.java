/*
 * Contract for validating a CNPJ or a CPF on the server.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter;

public interface UserInfoPresenter {

    void validateCnpjOnServer(String cnpj);

    void validateCpfOnServer(String cpf);
}
