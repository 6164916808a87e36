/*
 * Asynchronous registration operations: look up a postal code, validate a document number or an
 * e-mail, and submit the registration. Each method returns nothing and hands its typed reply to
 * the given Callback.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.service;

import br.com.obnelia.pslibs.checkout_in_app.register.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.CreateResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.DocumentValidationResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.PostalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterRequestVO;

public interface RegisterService {

    void searchPostalCode(String postalCode, Callback<PostalCodeResponseVO> callback);

    /**
     * Its reply type, CreateResponseVO, carries a token on top of the error fields.
     */
    void register(RegisterRequestVO registerRequestVO, Callback<CreateResponseVO> callback);

    void validateDocument(String registerNumber, Callback<DocumentValidationResponseVO> callback);

    void validateEmail(String email, Callback<BaseResponseVO> callback);
}
