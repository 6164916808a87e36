/*
 * Validates Brazilian taxpayer documents from the user info screen. Both public methods send the
 * number to the same validateDocument call on a RegisterServiceImpl that the presenter owns, so
 * the server request is identical whichever one is used. The only difference is which UserInfoView
 * methods receive the outcome: the onCnpj group or the onCpf group. The caller chooses the method
 * that matches the document type it collected, and the view learns the type only from which
 * callbacks fire.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.register.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.UserInfoPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.service.impl.RegisterServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.register.view.UserInfoView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.DocumentValidationResponseVO;

public class UserInfoPresenterImpl implements UserInfoPresenter {

    private UserInfoView view;
    private RegisterServiceImpl registerService;

    public UserInfoPresenterImpl(UserInfoView view) {
        this.view = view;
        this.registerService = new RegisterServiceImpl();
    }

    @Override
    public void validateCnpjOnServer(String registerNumber) {

        // The number is passed through as received; the document's type is not sent with the
        // request.
        registerService.validateDocument(registerNumber, new Callback<DocumentValidationResponseVO>() {
            @Override
            public void onSuccess(DocumentValidationResponseVO documentValidationResponseVO) {
                UserInfoPresenterImpl.this.view.onCnpjSuccess(documentValidationResponseVO);
            }

            @Override
            public void onError(Exception e) {
                UserInfoPresenterImpl.this.view.onCnpjError(e);
            }

            @Override
            public void onFailed(Exception e, String messages) {
                // The server's error code is dropped here, so the view receives only the
                // exception.
                UserInfoPresenterImpl.this.view.onCnpjFailed(e);
            }
        });

    }

    @Override
    public void validateCpfOnServer(String documentNumber) {

        // This is the same service call as the CNPJ path. If the two are called together, each
        // result goes to its own group of view methods.
        registerService.validateDocument(documentNumber, new Callback<DocumentValidationResponseVO>() {
            @Override
            public void onSuccess(DocumentValidationResponseVO responseVO) {
                UserInfoPresenterImpl.this.view.onCpfSuccess(responseVO);
            }

            @Override
            public void onError(Exception e) {
                UserInfoPresenterImpl.this.view.onCpfError(e);
            }

            @Override
            public void onFailed(Exception e, String message) {
                // As in the CNPJ path, the error code string is ignored and only the exception
                // reaches the view.
                UserInfoPresenterImpl.this.view.onCpfFailed(e);
            }
        });

    }
}
