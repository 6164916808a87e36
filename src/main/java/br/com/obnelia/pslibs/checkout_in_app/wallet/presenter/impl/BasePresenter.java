/*
 * Holds the Context and FragmentFlowManager that the sub-presenters need, and builds those
 * presenters on demand. Each accessor creates a new instance and stores it in a field, replacing
 * the one before, so no sub-presenter state survives between calls.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import android.content.Context;

import br.com.obnelia.pslibs.checkout_in_app.wallet.view.util.FragmentFlowManager;

import java.io.Serializable;

public class BasePresenter implements Serializable {

    private Context context;
    private RegisterPresenter registerPresenter;
    private LoginPresenter loginPresenter;
    private FragmentFlowManager flowManager;

    public BasePresenter(Context context, FragmentFlowManager flowManager) {
        this.context = context;
        this.flowManager = flowManager;
    }

    public RegisterPresenter registerPresenter() {
        // A new RegisterPresenter on every call, so callers such as the card listeners always get
        // one built from the current context and flow manager.
        registerPresenter = new RegisterPresenter(context, flowManager);
        return registerPresenter;
    }

    public LoginPresenter loginPresenter(LoginPresenter.LoginListener loginListener) {
        loginPresenter = new LoginPresenter(context, loginListener);
        return loginPresenter;
    }
}
