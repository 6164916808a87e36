/*
 * Connects the account screen to the registration service. validateMailOnServer hands the e-mail
 * to a RegisterServiceImpl that the presenter creates for itself. An anonymous Callback then
 * routes each of the three outcomes (success, error, failure) to the matching AccountView method.
 * The view is set once in the constructor and nothing here detaches it, so results reach it
 * whenever the request finishes.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.register.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.AccountPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.service.impl.RegisterServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.register.view.AccountView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;

public class AccountPresenterImpl implements AccountPresenter {

    private AccountView view;
    private RegisterServiceImpl registerService;

    public AccountPresenterImpl(AccountView view) {
        this.view = view;
        this.registerService = new RegisterServiceImpl();
    }

    @Override
    public void validateMailOnServer(String account) {

        // Each call registers a new callback, so overlapping validations each report to the view
        // separately, in whatever order they complete.
        registerService.validateEmail(account, new Callback<BaseResponseVO>() {
            @Override
            public void onSuccess(BaseResponseVO baseResponseVO) {
                AccountPresenterImpl.this.view.onValidateMailSuccess(baseResponseVO);
            }

            @Override
            public void onError(Exception e) {
                AccountPresenterImpl.this.view.onValidateMailError(e);
            }

            @Override
            public void onFailed(Exception e, String error) {
                // Only the failure outcome carries the server's error code. Of the presenters
                // here, this is the only one that passes that code on to its view.
                AccountPresenterImpl.this.view.onValidateMailFailed(e, error);
            }

        });

    }
}
