/*
 * Submits the finished registration from the final screen. createRegisterRequest wraps the
 * collected RegisterData and the RegisterConfig in a RegisterRequestVO. It sends that through a
 * RegisterServiceImpl owned by the presenter and forwards the outcome to FinalScreenView: the
 * created-account response on success, or the exception on error or failure. Both inputs are
 * needed together, because the request object is built from the two of them.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.register.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.FinalScreenPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.service.impl.RegisterServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.register.view.FinalScreenView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.CreateResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterRequestVO;

public class FinalScreenPresenterImpl implements FinalScreenPresenter {

    private FinalScreenView view;
    private RegisterServiceImpl registerService;

    public FinalScreenPresenterImpl(FinalScreenView view) {
        this.view = view;
        this.registerService = new RegisterServiceImpl();
    }

    @Override
    public void createRegisterRequest(RegisterData registerData, RegisterConfig registerConfig) {

        // A new request object is built on every call from the arguments given, and nothing is
        // kept between submissions.
        RegisterRequestVO registerRequestVO = new RegisterRequestVO(registerData, registerConfig);
        registerService.register(registerRequestVO, new Callback<CreateResponseVO>() {
            @Override
            public void onSuccess(CreateResponseVO responseVO) {
                FinalScreenPresenterImpl.this.view.registerSuccess(responseVO);
            }

            @Override
            public void onError(Exception e) {
                FinalScreenPresenterImpl.this.view.registerError(e);
            }

            @Override
            public void onFailed(Exception e, String message) {
                // The server's error code string is dropped, so the view receives only the
                // exception, as it does on error.
                FinalScreenPresenterImpl.this.view.registerFailed(e);
            }
        });
    }
}
