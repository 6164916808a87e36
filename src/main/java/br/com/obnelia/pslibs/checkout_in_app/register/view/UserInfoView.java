/*
 * Receives the outcome of validating a document, with separate success, error and failed methods
 * for CNPJ and for CPF. Each success carries the validation reply.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.DocumentValidationResponseVO;

public interface UserInfoView {

    void onCnpjSuccess(DocumentValidationResponseVO responseVO);

    void onCnpjError(Exception exception);

    void onCnpjFailed(Exception exception);

    void onCpfSuccess(DocumentValidationResponseVO responseVO);

    void onCpfError(Exception exception);

    void onCpfFailed(Exception exception);
}
