/*
 * Sends the registration calls to the remote API without blocking. The constructor runs init,
 * which builds the shared RegisterApi from a new Configuration. Each public method turns its
 * argument into a request through that API and enqueues it, so the method returns at once. The
 * caller's Callback is wrapped in a ResponseListener of the matching response type, and the result
 * is delivered through that wrapper later.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.service.impl;

import br.com.obnelia.pslibs.checkout_in_app.register.api.Configuration;
import br.com.obnelia.pslibs.checkout_in_app.register.api.RegisterApi;
import br.com.obnelia.pslibs.checkout_in_app.register.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.register.listener.ResponseListener;
import br.com.obnelia.pslibs.checkout_in_app.register.service.RegisterService;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.CreateResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.DocumentValidationResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.PostalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterRequestVO;

public class RegisterServiceImpl implements RegisterService {

    /**
     * Set only by init; every request method reads it, so init must have run before any of them,
     * which the constructor ensures.
     */
    RegisterApi registerApi;

    public RegisterServiceImpl() {
        init();
    }

    /**
     * Public, so calling it again swaps in a fresh API from a new Configuration, and later
     * requests use that one.
     */
    public void init() {
        registerApi = new Configuration().getApi();
    }

    @Override
    public void searchPostalCode(String postalCode, Callback<PostalCodeResponseVO> callback) {
        // enqueue makes the call asynchronous. The other three methods follow the same pattern
        // with their own response types.
        registerApi.searchPostalCode(postalCode).enqueue(new ResponseListener<PostalCodeResponseVO>(callback));
    }

    @Override
    public void register(RegisterRequestVO registerRequestVO, Callback<CreateResponseVO> callback) {
        registerApi.register(registerRequestVO).enqueue(new ResponseListener<CreateResponseVO>(callback));
    }

    @Override
    public void validateDocument(String registerNumber, Callback<DocumentValidationResponseVO> callback) {
        registerApi.validateDocument(registerNumber).enqueue(new ResponseListener<DocumentValidationResponseVO>(callback));
    }

    @Override
    public void validateEmail(String email, Callback<BaseResponseVO> callback) {
        registerApi.validateEmail(email).enqueue(new ResponseListener<BaseResponseVO>(callback));
    }

}
